/*
 * Edits and draws an AnchorBox cell of a JTable with a two-item combo box inside a panel, and the
 * same panel serves as both renderer and editor. Combo index 0 maps to AnchorBox.Type.CENTER and
 * index 1 maps to ON_RECT. Every item change in the combo commits at once through stopCellEditing.
 * That call writes the type into the box held in value, reports it to UndoManager and repaints
 * BaseView's selection.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.AnchorBox;

public class AnchorBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ItemListener {

    private JPanel jPanel;
    private JComboBox combo = new JComboBox();
    /**
     * Box of the cell most recently rendered or edited. Rendering also overwrites it, because the
     * renderer method delegates to the editor method.
     */
    private AnchorBox value;

    public AnchorBoxTableCellRendererEditor() {
        super();

        combo.setEditable(false);
        combo.addItemListener(this);
        combo.addItem("na střed elementu");
        combo.addItem("přichycení na obdélník");

        jPanel = new JPanel(new BorderLayout());
        jPanel.add(combo, BorderLayout.CENTER);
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

    public boolean stopCellEditing() {
        if (value != null) {
            // Index 0 gives CENTER. Any other index gives ON_RECT, including -1 when nothing is
            // selected.
            value.setType(combo.getSelectedIndex() == 0 ? AnchorBox.Type.CENTER : AnchorBox.Type.ON_RECT);
        }

        UndoManager.afterChange(value);
        BaseView.getInstance().repaintSelected();
        return true;
    }

    public void cancelCellEditing() {
    }

    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = (AnchorBox) value;
        // The listener is off while the box is loaded, so showing a cell commits nothing; only a
        // choice in the combo does.
        combo.removeItemListener(this);
        // Any type other than CENTER shows as index 1.
        combo.setSelectedIndex(this.value.getType().equals(AnchorBox.Type.CENTER) ? 0 : 1);
        combo.addItemListener(this);
        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);

        return jPanel;
    }

    /**
     * Each repaint of a cell reloads the shared combo from that cell's box, with the listener off,
     * as the editor method does.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * A JComboBox selection change fires one DESELECTED and one SELECTED event, so one choice runs
     * stopCellEditing twice. Both runs read the already changed index and write the same type.
     */
    public void itemStateChanged(ItemEvent e) {
        stopCellEditing();
    }
}
