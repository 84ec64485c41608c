/*
 * Shows a ChoiceBox cell as a combo box whose model reads its items straight from the box being
 * shown, so the list changes with each cell. Selection is the write path. The combo calls
 * DataModel.setSelectedItem, which finds the matching text and stores its index into the box with
 * an undo record. For that reason stopCellEditing only returns true. The editor method forwards to
 * the renderer, so both share one combo and one value field.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.ChoiceBox;

public class ChoiceBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor {

    /**
     * The inner model reads the outer value field, which the renderer sets before it touches the
     * combo.
     */
    private DataModel dataModel = new DataModel();
    private JComboBox jComboBox = new JComboBox(dataModel);
    private ChoiceBox value;

    public Object getCellEditorValue() {
        return value;
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    public boolean stopCellEditing() {
        return true;
    }

    public void cancelCellEditing() {
    }

    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.value = (ChoiceBox) value;

        // ilustrativní rozhodnutí - pro neinicializované pole rozhodnu,
        // že vychozí položka bude ta první
        int index = this.value.get();
        // Clamp into 0..size-1. An unset box giving -1 becomes 0, and index 7 in a box of 3 items
        // becomes 2. With 0 items the result is -1, and JComboBox then clears its selection by
        // passing null.
        index = Math.max(index, 0);
        index = Math.min(index, this.value.size() - 1);

        // This goes through DataModel.setSelectedItem, which writes back only an index that
        // differs from the box's, such as the 0 chosen for an unset box.
        jComboBox.setSelectedIndex(index);

        return jComboBox;
    }

    private class DataModel implements MutableComboBoxModel {

        private Object selected;

        public DataModel() {
        }

        /**
         * Stores the item for display, then finds the first index whose text equals it. The box is
         * written and UndoManager told only when that index differs from the stored one. An item
         * matching no text, such as null, changes only what is displayed.
         */
        public void setSelectedItem(Object anItem) {
            selected = anItem;

            for (int i = 0; i < value.size(); ++i) {
                if (value.getText(i).equals(anItem)) {
                    if (value.get() != i) {
                        value.set(i);
                        UndoManager.afterChange(value);
                    }
                    break;
                }
            }
        }

        public Object getSelectedItem() {
            return selected;
        }

        /**
         * The four mutators do nothing, because the items come only from the box.
         */
        public void addElement(Object obj) {
        }

        public void removeElement(Object obj) {
        }

        public void insertElementAt(Object obj, int index) {
        }

        public void removeElementAt(int index) {
        }

        /**
         * Reports 0 items until a cell has set value.
         */
        public int getSize() {
            if (value == null) {
                return 0;
            }

            return value.size();
        }

        public Object getElementAt(int index) {
            return value.getText(index);
        }

        /**
         * No listeners are kept, so no list change events are ever sent.
         */
        public void addListDataListener(ListDataListener l) {
        }

        public void removeListDataListener(ListDataListener l) {
        }
    }

}
