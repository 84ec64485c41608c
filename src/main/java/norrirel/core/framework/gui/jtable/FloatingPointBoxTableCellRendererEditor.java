/*
 * Shows and edits a FloatingPointBox in a table cell through one NumberJTextField inside a
 * single-cell TableLayout panel. Renderer and editor are the same object and the same panel: both
 * load the box's value into the field and set the background to blue when selected, white
 * otherwise. Edits do not wait for the table to stop editing; each key release parses the field,
 * writes straight into the box, records the change for undo and repaints the selection.
 * getCellEditorValue therefore returns the same box it was given, and stopCellEditing simply
 * answers true.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.NumberJTextField;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.FloatingPointBox;

/**
 * Renderer a editor desetinného čísla (FloatingPointBox) v jednom číselném poli.
 */
public class FloatingPointBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, KeyListener {
    private NumberJTextField jTextField = new NumberJTextField(1);
    private JPanel jPanel = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
    private FloatingPointBox value;

    public FloatingPointBoxTableCellRendererEditor() {
        jTextField.addKeyListener(this);
        jPanel.add(jTextField, "0,0,F,F");
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cell value must be a FloatingPointBox; any other type throws ClassCastException
        // here.
        this.value = (FloatingPointBox) value;
        jTextField.setText(String.valueOf(this.value.get()));
        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);
        return jPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Rendering goes through the editor path, so both use this one field and panel.
        return getTableCellEditorComponent(table, value, isSelected, row, column);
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
        return true;
    }

    public void cancelCellEditing() {
    }

    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Every key release writes the number back. Unfinished text such as "", "-" or "1e" is not a
     * number yet and is not written.
     */
    public void keyReleased(KeyEvent e) {
        try {
            // Double.parseDouble also takes exponent forms, so "2.5" stores 2.5 and "1e3" stores
            // 1000.0.
            value.set(Double.parseDouble(jTextField.getText()));
        } catch (NumberFormatException ex) {
            return;
        }
        // Reached only after a successful set, so the undo step records only parsed values.
        UndoManager.afterChange(value);
        BaseView.getInstance().repaintSelected();
    }
}
