/*
 * Shows and edits an ElementAndRoleBox cell as a list of its entries with add and remove buttons
 * below. The list model is a fresh view over the box held in value, rebuilt on each render, each
 * edit and each button action. Each entry is wrapped for display as graph name and object name.
 * Adding offers every element and role of the owner's meta graph in a modal dialog, sorted by that
 * text, and removing deletes the selected list index. Each button action notifies UndoManager and
 * then rebuilds the model.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaObject;
import norrirel.core.metamodel.MetaRole;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;

public class ElementAndRoleBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private JButton add = new JButton("přidat");
    private JButton remove = new JButton("odstranit");
    private JList jList = new JList();
    private JPanel jPanel;
    /**
     * Read by the list model and by both actions. Rendering any cell replaces it.
     */
    ElementAndRoleBox value;
    /**
     * Table of the last rendered or edited cell, used as the parent of the add dialog.
     */
    private Component owner;

    public ElementAndRoleBoxTableCellRendererEditor() {
        super();

        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add.addActionListener(this);
        remove.addActionListener(this);

        try {
            add.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/add.png")));
            remove.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/remove.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two columns and three rows, where the middle row is a 5-pixel gap. The list spans both
        // columns of row 0, and add and remove share row 2.
        jPanel = new JPanel(new TableLayout(new double[][]{
                        {TableLayout.PREFERRED, TableLayout.PREFERRED},
                        {TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));

        jPanel.setBackground(Color.WHITE);
        jPanel.add(new JScrollPane(jList), "0,0,1,0");
        jPanel.add(add, "0,2,F,F");
        jPanel.add(remove, "1,2,F,F");
    }

    public Object getCellEditorValue() {
        return value;
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Only repaints the list, because the button actions write entries into the box directly.
     */
    public boolean stopCellEditing() {
        jList.repaint();

        return true;
    }

    /**
     * Returns a new anonymous model on each call. It overrides getSize and getElementAt to read
     * value on every query, so DefaultListModel's own storage stays empty. It keeps no listeners,
     * so the list sees changes only when a new model is set.
     */
    private ListModel getListModel() {
        return new DefaultListModel() {

            public int getSize() {
                if (value == null) {
                    return 0;
                }

                return value.size();
            }

            public Object getElementAt(int index) {
                // Wraps on every call, so each query yields a new container around the same meta
                // object.
                return new ElementAndRoleContainer(value.get(index));
            }

            public void addListDataListener(ListDataListener l) {
            }

            public void removeListDataListener(ListDataListener l) {
            }
        };
    }

    public void cancelCellEditing() {
    }

    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = (ElementAndRoleBox) value;
        owner = table;
        // Setting a new model makes the list reread the box.
        jList.setModel(getListModel());

        return jPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.value = (ElementAndRoleBox) value;
        owner = table;
        jList.setModel(getListModel());

        return jPanel;
    }

    /**
     * Candidates are collected as elements first, then roles, and then sorted by display text. The
     * local jList shadows the field, so the cell's own list selection is untouched.
     */
    protected void add() {
        List<ElementAndRoleContainer> list = new LinkedList<ElementAndRoleContainer>();

        for (MetaElement me : value.getOwner().getMetaGraph().getMetaElements()) {
            list.add(new ElementAndRoleContainer(me));
        }

        for (MetaRole mr : value.getOwner().getMetaGraph().getMetaRoles()) {
            list.add(new ElementAndRoleContainer(mr));
        }

        // Sorts by ElementAndRoleContainer.compareTo, which compares the containers' display
        // strings.
        Collections.sort(list);

        JList jList = new JList(list.toArray());
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        int result = JOptionPane.showConfirmDialog(owner, new JScrollPane(jList), "Přidat element/roli", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        // Cancel, closing the dialog (CLOSED_OPTION), or OK with nothing selected all add nothing.
        if (result == JOptionPane.OK_OPTION && !jList.isSelectionEmpty()) {
            MetaObject o = ((ElementAndRoleContainer) jList.getModel().getElementAt(jList.getSelectedIndex())).get();

            // The cast selects the add overload that matches the object's kind.
            if (o instanceof MetaElement) {
                value.add((MetaElement) o);
            }

            if (o instanceof MetaRole) {
                value.add((MetaRole) o);
            }
        }
    }

    /**
     * The list index lines up with the box index, because the model maps list index i to
     * value.get(i).
     */
    protected void remove() {
        if (!jList.isSelectionEmpty()) {
            value.remove(jList.getSelectedIndex());
        }
    }

    /**
     * Any source other than the add button is treated as remove. UndoManager is called after
     * either action, whatever its outcome.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(add)) {
            add();
            UndoManager.afterChange(value);
        } else {
            remove();
            UndoManager.afterChange(value);
        }

        // Installing a new model makes the list show the changed box.
        jList.setModel(getListModel());
    }

    /**
     * Display wrapper ordered by its text. compareTo casts its argument, so it compares only with
     * other containers.
     */
    class ElementAndRoleContainer implements Comparable {

        private MetaObject object;

        public ElementAndRoleContainer(MetaObject o) {
            object = o;
        }

        public MetaObject get() {
            return object;
        }

        public int compareTo(Object object) {
            return toString().compareTo(((ElementAndRoleContainer) object).toString());
        }

        /**
         * An object named Task in a graph named Model gives "Model : Task"; with no graph it gives
         * just "Task".
         */
        public String toString() {
            MetaObject graph = object.getMetaGraph();

            if (graph != null) {
                return graph.getName() + " : " + object.getName();
            } else {
                return object.getName();
            }
        }
    }
}
