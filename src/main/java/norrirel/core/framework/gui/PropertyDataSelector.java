/*
 * Lets the user pick a PropertyData type in a modal dialog and hands back a fresh default value of
 * it, or a record, vector or 1-of-N choice composed in nested dialogs. Every dialog here is modal
 * and shows itself at the end of its constructor, so the constructor blocks until the dialog is
 * hidden and the caller then reads get(). The selector's OK handler maps the index of the checked
 * radio button to a result. The "..." buttons open RecordBoxDialog, VectorBoxDialog or
 * ChoiceBoxDialog, whose results are stored in the selector's compound fields. Record fields and
 * vector element types are chosen by opening further PropertyDataSelector instances, so types can
 * nest to any depth.
 */
package norrirel.core.framework.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.ChoiceBox;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.FloatingPointBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RecordBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;
import norrirel.core.metamodel.propertydata.VectorBox;

/**
 * Acts as both the window and the OK listener. propertyData holds the caller's value until OK
 * replaces it, so a dialog closed from its title bar returns the caller's own value.
 */
public class PropertyDataSelector extends JDialog implements ActionListener {

    private PropertyData propertyData;

    /**
     * Compound boxes being edited. Each stays null until the caller's value is of that kind or the
     * matching "..." dialog returns one; OK hands out the one whose radio is checked, even when it
     * is null.
     */
    private RecordBox recordBox;
    private VectorBox vectorBox;
    private ChoiceBox choiceBox;

    private JLabel recordBoxLabel = new JLabel();
    private JLabel vectorBoxLabel = new JLabel();
    private JLabel choiceBoxLabel = new JLabel();
    private JButton ok = new JButton("OK");

    /**
     * Kept in the same order as buttonGroup and the switch in actionPerformed: indexes 0-6 are
     * basic types, 7 record, 8 vector, 9 choice.
     */
    private List<JRadioButton> jRadioButtons = new LinkedList<>();
    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Both constructors block until the dialog is hidden, because the dialog is modal and init
     * ends with setVisible(true).
     */
    public PropertyDataSelector(Dialog owner, PropertyData last) {
        super(owner, "volba typu dat", true);
        init(owner, last);
    }

    public PropertyDataSelector(Frame owner, PropertyData last) {
        super(owner, "volba typu dat", true);
        init(owner, last);
    }

    private void init(Window owner, PropertyData last) {
        propertyData = last;

        // rows 0-6: basic types, 7-9: record, vector, choice, 12: OK button
        double[][] size = new double[][]{
                { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
                { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                  TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                  5.0, TableLayout.FILL, TableLayout.PREFERRED}
        };

        // In TableLayout, 5.0 is a fixed 5 px gap. The columns are radio button, stretching label
        // and "..." button. Row 11 fills, which pushes OK to the bottom.
        JPanel inner = new JPanel(new TableLayout(size));

        // basicNames and basicTypes are parallel arrays, and their index is also the case number
        // in actionPerformed, so all three must change together.
        String[] basicNames = {
                "celočíselná hodnota",
                "desetiné číslo",
                "řetězec",
                "bod",
                "typ čáry",
                "barva",
                "pravdivostní hodnota"
        };
        Class[] basicTypes = {
                IntBox.class,
                FloatingPointBox.class,
                StringBox.class,
                PointBox.class,
                StrokeBox.class,
                ColorBox.class,
                BooleanBox.class
        };
        for (int i = 0; i < basicTypes.length; i++) {
            JRadioButton jrb = new JRadioButton(basicNames[i]);
            // The caller's type is preselected only on an exact class match. A subclass of a
            // listed type leaves no button checked, and OK then does nothing until one is picked.
            if (propertyData != null && propertyData.getClass() == basicTypes[i]) {
                jrb.setSelected(true);
            }
            buttonGroup.add(jrb);
            jRadioButtons.add(jrb);
            // "0,i,2,i" spans all three columns because basic types have no description label or
            // editor button.
            inner.add(jrb, "0," + i + ",2," + i);

        }

        JRadioButton jrb = new JRadioButton("záznam", propertyData instanceof RecordBox);
        buttonGroup.add(jrb);
        jRadioButtons.add(jrb);
        inner.add(jrb, "0,7,F,F");
        inner.add(recordBoxLabel, "1,7,F,F");

        JButton btn = new JButton("...");
        btn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    // RecordBoxDialog blocks until closed. It returns its edited copy after its
                    // own OK, or otherwise the box it was given, so this field keeps its previous
                    // value when editing is abandoned.
                    recordBox = new RecordBoxDialog(PropertyDataSelector.this, recordBox).get();
                    refreshLabels();
                }
            }
        );
        inner.add(btn, "2,7,F,F");

        jrb = new JRadioButton("vektor", propertyData instanceof VectorBox);
        buttonGroup.add(jrb);
        jRadioButtons.add(jrb);
        inner.add(jrb, "0,8,F,F");
        inner.add(vectorBoxLabel, "1,8,F,F");

        btn = new JButton("...");
        btn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Works on a copy of the box and opens a nested selector for the element
                        // type.
                        vectorBox = new VectorBoxDialog(PropertyDataSelector.this, vectorBox).get();
                        refreshLabels();
                    }
                }
        );
        inner.add(btn, "2,8,F,F");

        jrb = new JRadioButton("volba 1zN", propertyData instanceof ChoiceBox);
        buttonGroup.add(jrb);
        jRadioButtons.add(jrb);
        inner.add(jrb, "0,9,F,F");
        inner.add(choiceBoxLabel, "1,9,F,F");

        btn = new JButton("...");
        btn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    // Returns a new box built from the list on OK, or the box it was given
                    // otherwise.
                    choiceBox = new ChoiceBoxDialog(PropertyDataSelector.this, choiceBox).get();
                    refreshLabels();
                }
            }
        );
        inner.add(btn, "2,9,F,F");

        // Seeds the compound fields from the caller's value, so the labels show it and the "..."
        // dialogs start from it rather than from an empty box.
        if (propertyData instanceof RecordBox) {
            recordBox = (RecordBox) propertyData;
        }
        if (propertyData instanceof VectorBox) {
            vectorBox = (VectorBox) propertyData;
        }
        if (propertyData instanceof ChoiceBox) {
            choiceBox = (ChoiceBox) propertyData;
        }
        refreshLabels();

        ok.addActionListener(this);
        // size[1].length - 1 is 12, the last row, which sits below the FILL row 11.
        inner.add(ok, "2," + (size[1].length - 1) + ",F,F");

        inner.setBorder(new EmptyBorder(5, 5, 5, 5));

        setContentPane(inner);
        pack();

        // Keeps at least 350 px of width so the description labels have room; the packed height is
        // kept.
        setSize(Math.max(getWidth(), 350), getHeight());
        setLocationRelativeTo(owner);
        // Blocks here until actionPerformed or the window's close button hides the dialog.
        setVisible(true);

    }

    /**
     * "{any}" marks a compound box that is still null.
     */
    private void refreshLabels() {
        recordBoxLabel.setText(recordBox == null ? "{any}" : recordBox.getDescription());
        vectorBoxLabel.setText(vectorBox == null ? "{any}" : vectorBox.getDescription());
        choiceBoxLabel.setText(choiceBox == null ? "{any}" : choiceBox.getDescription());
    }

    public PropertyData get() {
        return propertyData;
    }

    /**
     * Finds the nearest Frame or Dialog among c and its ancestors to own the modal selector, then
     * builds it; the selector returns only after it is closed. Returns null when c is null or no
     * such ancestor exists.
     */
    public static PropertyDataSelector invoke (Component c, PropertyData last) {
        Component owner = c;

        while (owner != null && !(owner instanceof Frame) && !(owner instanceof Dialog)) {
            owner = owner.getParent();
        }
        // no Frame or Dialog ancestor to own the dialog
        if (owner == null) {
            return null;
        }

        if (owner instanceof Dialog) {
            return new PropertyDataSelector((Dialog) owner, last);
        }
        if (owner instanceof Frame) {
            return new PropertyDataSelector((Frame) owner, last);
        }
        return null;
    }

    /**
     * Handles only the OK button. The first checked radio gives the index, and ButtonGroup allows
     * at most one. Basic types get a new value with zero, empty or default content, whatever the
     * caller passed in. Compound types return the field, which is null if never defined. With
     * nothing checked, selected stays -1, nothing changes and the dialog stays open.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        int selected = -1;
        for (int i = 0; i < buttonGroup.getButtonCount(); i++) {
            if (jRadioButtons.get(i).isSelected()) {
                selected = i;
                break;
            }
        }
        switch (selected) {
            case 0:
                propertyData = new IntBox(0);
                break;
            case 1:
                propertyData = new FloatingPointBox(0.0);
                break;
            case 2:
                propertyData = new StringBox("");
                break;
            case 3:
                propertyData = new PointBox(0, 0);
                break;
            case 4:
                propertyData = new StrokeBox();
                break;
            case 5:
                propertyData = new ColorBox();
                break;
            case 6:
                propertyData = new BooleanBox();
                break;
            case 7:
                propertyData = recordBox;
                break;
            case 8:
                propertyData = vectorBox;
                break;
            case 9:
                propertyData = choiceBox;
                break;
            default:

        }
        if (selected != -1) setVisible(false);
    }

    /**
     * Modal editor for a record's named fields, shown as a two-column table of names and types.
     * All edits go to the copy in recordBox, and the table model and cell editor read and write
     * that copy directly.
     */
    private static class RecordBoxDialog extends JDialog implements ActionListener {
        private RecordBox out;
        private RecordBox recordBox;
        private TableData tableData;

        private JTable jTable;
        private JButton add;
        private JButton remove;
        private JButton ok;

        public RecordBoxDialog(Dialog owner, RecordBox recordBox) {
            super(owner, "volba typu dat", true);

            jTable = new JTable();
            add = new JButton("přidat");
            remove = new JButton("odstranit");
            ok = new JButton("ok");

            // A missing record starts as an empty one with zero fields.
            this.recordBox = recordBox == null ? new RecordBox(new String[0], new PropertyData[0]) : (RecordBox) recordBox.copy();
            // Uses the parameter, not the copy, so get() returns the caller's box unless OK is
            // pressed.
            out = recordBox;

            tableData = new TableData(this);
            jTable.setModel(tableData);

            // Rendering and editing use separate instances because each keeps per-cell state in
            // value and row.
            jTable.setDefaultEditor(PropertyData.class, new PropertyDataRendererEditor());
            jTable.setDefaultRenderer(PropertyData.class, new PropertyDataRendererEditor());

            // 0.5 is a TableLayout relative size, half the free width. Rows are the table, a 5 px
            // gap, add/remove, a 5 px gap, then OK.
            JPanel inner = new JPanel(
                    new TableLayout(
                            new double[][]{
                                    {0.5,TableLayout.FILL,TableLayout.PREFERRED},
                                    {TableLayout.FILL,5,TableLayout.PREFERRED,5,TableLayout.PREFERRED}
                            }
                    )
            );

            jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            inner.add(new JScrollPane(jTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), "0,0,2,0");

            // If an icon resource is missing or fails to load, the error is printed and the
            // buttons show text only.
            try {
                add.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/add.png")));
                remove.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/remove.png")));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            add.addActionListener(this);
            remove.addActionListener(this);
            ok.addActionListener(this);

            inner.add(add, "0,2,F,F");
            inner.add(remove, "1,2,2,2");
            inner.add(ok, "2,4,F,F");

            inner.setBorder(new EmptyBorder(5, 5, 5, 5));

            setContentPane(inner);
            pack();
            setLocationRelativeTo(owner);
            setVisible(true);

        }

        public RecordBox get() {
            return out;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            Object src = actionEvent.getSource();
            // A cell still being edited is taken first, so a typed name is not lost.
            if (jTable.isEditing()) jTable.getCellEditor().stopCellEditing();

            if (src.equals(add)) {
                // Cancel returns null and adds nothing; an empty name is still added.
                String n = JOptionPane.showInputDialog(this, "Zadejte název nové volby", "přidat volbu", JOptionPane.PLAIN_MESSAGE);
                if (n != null) {
                    // Rebuilds both arrays one entry longer and appends the new name with a null
                    // type, which shows as "{any}" until set through the row's "..." button.
                    String[] names = new String[recordBox.size() + 1];
                    PropertyData[] datas = new PropertyData[recordBox.size() + 1];

                    for (int i = 0; i < recordBox.size(); i++) {
                        names[i] = recordBox.getName(i);
                        datas[i] = recordBox.getData(i);
                    }
                    names[names.length - 1] = n;
                    datas[datas.length - 1] = null;

                    // Both arrays are replaced with the same length. fireTableDataChanged then
                    // makes the table re-read its row count and cells from recordBox.
                    recordBox.setNames(names);
                    recordBox.setDatas(datas);

                    ((AbstractTableModel) jTable.getModel()).fireTableDataChanged();
                }
            }
            else if (src.equals(remove)) {
                if (jTable.getSelectedRowCount() > 0){
                    int sel = jTable.getSelectedRow();

                    // Copies every row except sel. For example, with 3 fields and row 1 selected,
                    // fields 0 and 2 become the new 0 and 1.
                    String[] names = new String[recordBox.size() - 1];
                    PropertyData[] datas = new PropertyData[recordBox.size() - 1];

                    int j = 0;
                    for (int i = 0; i < recordBox.size(); i++) {
                        if (i != sel) {
                            names[j] = recordBox.getName(i);
                            datas[j++] = recordBox.getData(i);
                        }
                    }

                    recordBox.setNames(names);
                    recordBox.setDatas(datas);

                    ((AbstractTableModel) jTable.getModel()).fireTableDataChanged();
                }
            }
            else if (src.equals(ok)) {
                // Only from here on does get() return the edited copy.
                out = recordBox;
                setVisible(false);
            }
        }

        /**
         * Holds no rows itself and reads the dialog's current recordBox on every call, so
         * fireTableDataChanged is needed after the arrays are replaced. Column 1 counts as
         * editable so its "..." button can be clicked, but setValueAt ignores it because the
         * editor has already written the chosen type into recordBox.
         */
        static class TableData extends AbstractTableModel {
            private final RecordBoxDialog dialog;

            TableData(RecordBoxDialog dialog) {
                this.dialog = dialog;
            }

            public int getRowCount() {
                if (dialog.recordBox == null) return 0;
                return dialog.recordBox.size();
            }

            public int getColumnCount() {
                return 2;
            }

            /**
             * Returning PropertyData.class selects the renderer and editor registered for that
             * class in the dialog.
             */
            public Class getColumnClass(int column) {
                if (column == 0) return String.class;
                if (column == 1) return PropertyData.class;
                return null;
            }

            public String getColumnName(int column) {
                if (column == 0) return "název";
                if (column == 1) return "typ dat";
                return "";
            }

            public boolean isCellEditable(int row, int column) {
                return true;
            }

            public Object getValueAt(int row, int column) {
                if (column == 0) return dialog.recordBox.getName(row);
                if (column == 1) return dialog.recordBox.getData(row);
                return null;
            }

            public void setValueAt(Object object, int row, int column) {
                if (column == 0) {
                    // Names are set as a whole, so the array is rebuilt with only the edited row's
                    // name replaced.
                    String[] names = new String[dialog.recordBox.size()];
                    for (int i = 0; i < names.length; i++) {
                        if (i != row) names[i] = dialog.recordBox.getName(i);
                        else names[i] = object.toString();
                    }
                    dialog.recordBox.setNames(names);
                }
            }
        }

        /**
         * An inner class, so it reaches the enclosing dialog's jTable and recordBox. One panel, a
         * description label plus a "..." button, serves as the rendered or edited cell. Each
         * request for the component stores that cell's value and row, and the button writes a
         * newly chosen type straight into recordBox at that row.
         */
        class PropertyDataRendererEditor implements TableCellRenderer, TableCellEditor, ActionListener {
            private JLabel description = new JLabel();
            private JButton jButton = new JButton("...");
            private JPanel jPanel = new JPanel(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},{TableLayout.PREFERRED}}));
            private PropertyData value;
            private int row;
            private List<CellEditorListener> listeners = new LinkedList<CellEditorListener>();

            public PropertyDataRendererEditor() {
                jPanel.add(description, "0,0,F,F");
                jPanel.add(jButton, "1,0,F,F");

                jButton.addActionListener(this);
            }

            private void refreshDescription() {
                description.setText(value == null ? "{any}" : value.getDescription());
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                return getTableCellRendererComponent(table, value, isSelected, true, row, column);
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                this.value = (PropertyData)value;
                this.row = row;

                refreshDescription();
                    
                // Rows grow to the panel's preferred height so the button fits. The height is
                // checked first because setRowHeight repaints the table, which calls this method
                // again.
                int heightPreferred = jPanel.getPreferredSize().height;

                if (table != null && table.getRowHeight(row) != heightPreferred) {
                    table.setRowHeight(row, heightPreferred);
                }
                return jPanel;
            }

            public Object getCellEditorValue() {
                // The table passes this value to setValueAt for column 1, where it is ignored.
                return value;
            }

            public boolean isCellEditable(EventObject eventObject) {
                return true;
            }

            public boolean shouldSelectCell(EventObject eventObject) {
                return true;
            }

            /**
             * Accepts at once and tells the table, which then removes the editor. The value
             * reaches the record in actionPerformed, not through the table.
             */
            public boolean stopCellEditing() {
                // Notifies a copy of the list because JTable's listener removes itself from the
                // editor while it handles editingStopped.
                for (CellEditorListener l : new LinkedList<CellEditorListener>(listeners)) l.editingStopped(new ChangeEvent(this));
                return true;
            }

            public void cancelCellEditing() {
                for (CellEditorListener l : new LinkedList<CellEditorListener>(listeners)) l.editingCanceled(new ChangeEvent(this));
            }

            public void addCellEditorListener(CellEditorListener cellEditorListener) {
                listeners.add(cellEditorListener);
            }

            public void removeCellEditorListener(CellEditorListener cellEditorListener) {
                listeners.remove(cellEditorListener);
            }

            /**
             * Opens a nested selector owned by the dialog that holds jTable, starting from this
             * cell's current type. Closing the nested selector without its OK gives back the same
             * value.
             */
            public void actionPerformed(ActionEvent actionEvent) {
                PropertyDataSelector pds = PropertyDataSelector.invoke(jTable, value);

                value = pds.get();

                // Rebuilds datas with one entry changed. For row 2 of 4 fields, entries 0, 1 and 3
                // are copied and entry 2 is set to value.
                PropertyData[] datas = new PropertyData[recordBox.size()];
                for (int i = 0; i < datas.length; i++) {
                    if (i != row) datas[i] = recordBox.getData(i);
                    else datas[i] = value;
                }
                recordBox.setDatas(datas);

                refreshDescription();
            }
        }

    }

    /**
     * Not a window itself: choosing a vector means choosing its element type in another
     * PropertyDataSelector. It works on a copy, so the VectorBox passed in stays as it was.
     */
    private class VectorBoxDialog {

        private VectorBox vectorBox;

        public VectorBoxDialog(Dialog owner, VectorBox vectorBox) {
            this.vectorBox = vectorBox == null ? new VectorBox() : (VectorBox) vectorBox.copy();

            // The nested selector is modal, so its result is ready on the next line. Closing it
            // without OK returns the current element type, which leaves the copy's type unchanged.
            PropertyDataSelector pds = new PropertyDataSelector(owner, this.vectorBox.getType());
            this.vectorBox.setType(pds.get());
        }

        public VectorBox get() {
            return vectorBox;
        }

    }

    /**
     * Modal editor for a choice's option texts, shown as a plain list. It keeps no copy: the list
     * model holds the edits, and OK builds a new ChoiceBox from them, so closing without OK
     * returns the box passed in, null included.
     */
    private static class ChoiceBoxDialog extends JDialog implements ActionListener {
        private ChoiceBox choiceBox;
        private JList jList;

        private JButton add;
        private JButton remove;
        private JButton ok;

        public ChoiceBoxDialog(Dialog owner, ChoiceBox choiceBox) {
            super(owner, "volba typu dat", true);

            jList = new JList(new DefaultListModel());
            add = new JButton("přidat");
            remove = new JButton("odstranit");
            ok = new JButton("ok");

            this.choiceBox = choiceBox;

            JPanel inner = new JPanel(
                new TableLayout(
                    new double[][]{
                            {0.5,TableLayout.FILL,TableLayout.PREFERRED},
                            {TableLayout.FILL,5,TableLayout.PREFERRED,5,TableLayout.PREFERRED}
                    }
                )
            );

            // Seeds the list with the existing texts; a null box starts with an empty list.
            if (choiceBox != null) {
                for (int i = 0; i < choiceBox.size(); i++) {
                    ((DefaultListModel)jList.getModel()).add(i, choiceBox.getText(i));
                }
            }

            jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            inner.add(new JScrollPane(jList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), "0,0,2,0");

            try {
                add.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/add.png")));
                remove.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/other/remove.png")));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            add.addActionListener(this);
            remove.addActionListener(this);
            ok.addActionListener(this);

            inner.add(add, "0,2,F,F");
            inner.add(remove, "1,2,2,2");
            inner.add(ok, "2,4,F,F");

            inner.setBorder(new EmptyBorder(5, 5, 5, 5));

            setContentPane(inner);
            pack();
            setLocationRelativeTo(owner);
            setVisible(true);

        }

        public ChoiceBox get() {
            return choiceBox;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            Object src = actionEvent.getSource();

            if (src.equals(add)) {
                // Cancel returns null and adds nothing; otherwise the text is appended at the end.
                String n = JOptionPane.showInputDialog(this, "Zadejte název nové volby", "přidat volbu", JOptionPane.PLAIN_MESSAGE);
                if (n != null) {
                    DefaultListModel dlm = (DefaultListModel)jList.getModel();
                    dlm.add(dlm.size(), n);
                }
            }
            else if (src.equals(remove)) {
                // Removes the single selected entry; with nothing selected the button does
                // nothing.
                if (!jList.isSelectionEmpty()) ((DefaultListModel)jList.getModel()).remove(jList.getSelectedIndex());
            }
            else if (src.equals(ok)) {
                DefaultListModel dlm = (DefaultListModel)jList.getModel();
                String[] names = new String[dlm.size()];

                // Collects every entry as a String in list order; an empty list gives a box with
                // zero options.
                for (int i = 0; i < dlm.size(); i++) {
                    names[i] = dlm.get(i).toString();
                }
                choiceBox = new ChoiceBox(names, 0);
                setVisible(false);
            }
        }

    }
}
