/*
 * Shows and edits a VectorBox as an inner one-column table of its elements, with add and remove
 * buttons beneath it. The inner table's model reads the vector held in value, so each render call
 * stores the new vector and fires a data change to rebuild the rows. Cells of the inner table are
 * drawn and edited by PropertyDataRendererEditor, which again picks a helper for each element's
 * type. The buttons change the vector in place, record an undo step and refresh the inner table.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.VectorBox;

public class VectorBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ActionListener {
    private JButton add = new JButton("přidat");
    private JButton remove = new JButton("odstranit");
    private JTable jTable;
    private JPanel jPanel;
    private VectorBox value;
    /**
     * True until the first render installs the inner table's renderer and editor.
     */
    private boolean first = true;

    public VectorBoxTableCellRendererEditor() {
        // The model reads value through its owner, so rows appear only once a vector has been set.
        jTable = new JTable(new TableData(this));
        jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable.setTableHeader(null);
        add.addActionListener(this);
        remove.addActionListener(this);
        // getResource returns null for a missing image, and ImageIcon then throws; the catch
        // prints the trace and the buttons keep their text, so a failure on the first icon also
        // leaves the second unset.
        try {
            add.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/add.png")));
            remove.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/remove.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two columns of natural width; the rows are the scroll pane, a 5 px gap and the buttons,
        // and "0,0,1,0" makes the scroll pane span both columns.
        jPanel = new JPanel(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));
        jPanel.setBackground(Color.WHITE);
        jTable.setPreferredScrollableViewportSize(new Dimension(100, 100));
        JScrollPane jsp = new JScrollPane(jTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setPreferredSize(new Dimension(100, 100));
        jPanel.add(jsp, "0,0,1,0");
        jPanel.add(add, "0,2,F,F");
        jPanel.add(remove, "1,2,F,F");
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    @Override
    public boolean isCellEditable(EventObject eventObject) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject eventObject) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        return true;
    }

    @Override
    public void cancelCellEditing() {
    }

    @Override
    public void addCellEditorListener(CellEditorListener cellEditorListener) {
    }

    @Override
    public void removeCellEditorListener(CellEditorListener cellEditorListener) {
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.value = (VectorBox) value;
        if (first) {
            // Created here and not in the constructor: PropertyDataRendererEditor builds a
            // VectorBoxTableCellRendererEditor in its field initializers, so doing this in the
            // constructor would recurse until the stack overflows. Editor and renderer are
            // separate instances, since each keeps the data of its latest call in a field.
            jTable.setDefaultEditor(PropertyData.class, new PropertyDataRendererEditor());
            jTable.setDefaultRenderer(PropertyData.class, new PropertyDataRendererEditor());
            first = false;
        }
        ((AbstractTableModel) jTable.getModel()).fireTableDataChanged();
        setBackground(jPanel, isSelected ? Color.BLUE : Color.WHITE);
        return jPanel;
    }

    private void setBackground(Component c, Color b) {
        c.setBackground(b);
        if (c instanceof Container) {
            Container c2 = (Container) c;
            for (int i = 0; i < c2.getComponentCount(); i++) {
                setBackground(c2.getComponent(i), b);
            }
        }
    }

    protected void add() {
        // When extend returns false, the user gets an error dialog and no undo step is recorded.
        if (!value.extend()) {
            JOptionPane.showMessageDialog(BaseView.getInstance(), "Nelze přidat prvek, protože není určen typ proměnné...", "chyba", JOptionPane.ERROR_MESSAGE);
        } else {
            UndoManager.afterChange(value);
            ((AbstractTableModel) jTable.getModel()).fireTableDataChanged();
        }
    }

    protected void remove() {
        if (jTable.getSelectedRowCount() > 0) {
            // Single selection mode allows at most one selected row, and its index is the element
            // removed.
            value.remove(jTable.getSelectedRow());
            UndoManager.afterChange(value);
            ((AbstractTableModel) jTable.getModel()).fireTableDataChanged();
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Only the two buttons are registered, so any source other than add means remove.
        if (actionEvent.getSource().equals(add)) add();
        else remove();
    }

    private static class TableData extends AbstractTableModel {
        private final VectorBoxTableCellRendererEditor owner;

        private TableData(VectorBoxTableCellRendererEditor owner) {
            this.owner = owner;
        }

        @Override
        public int getRowCount() {
            // Zero rows before the first render, when no vector has been set.
            return owner.value == null ? 0 : owner.value.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // PropertyData.class makes the inner table use the renderer and editor installed for
            // that class on the first render.
            return columnIndex == 0 ? PropertyData.class : null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex != 0) return null;
            return owner.value.get(rowIndex);
        }
    }

}
