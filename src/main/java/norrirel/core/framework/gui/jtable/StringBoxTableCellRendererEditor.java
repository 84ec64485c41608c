/*
 * Shows and edits a StringBox in a table cell through a plain JTextField in a single-cell
 * TableLayout panel, with one component serving as both renderer and editor. Preparing a cell
 * stores the box, shows its text, sets the background by selection and makes the field read-only
 * when the box is a StringConcatBox. Every key release copies the whole field text into the box,
 * records it for undo and repaints the selection, so getCellEditorValue returns the same, already
 * updated box.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StringConcatBox;

/**
 * Renderer a editor řetězce (StringBox) v textovém poli.
 */
public class StringBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, KeyListener {
    private JTextField jTextField = new JTextField();
    private JPanel jPanel = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
    private StringBox value;

    public StringBoxTableCellRendererEditor() {
        jTextField.addKeyListener(this);
        jPanel.add(jTextField, "0,0,F,F");
    }

    /**
     * A StringConcatBox is built from its parts on every read, so it is shown but not editable.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cell value must be a StringBox or a subclass; other types throw ClassCastException.
        this.value = (StringBox) value;
        jTextField.setText(this.value.get());
        // Editability is reset for each cell, so a field left read-only by a StringConcatBox
        // becomes editable again for a plain StringBox.
        jTextField.setEditable(!(value instanceof StringConcatBox));
        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);
        return jPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Rendering reuses this path, so the read-only state also shows in rendered cells.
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

    public void keyReleased(KeyEvent e) {
        // The guard keeps a StringConcatBox from ever being written, even if a key event still
        // reaches the field.
        if (!jTextField.isEditable()) {
            return;
        }
        // No parsing is needed, so every text is stored, the empty string included, one undo step
        // per key release.
        value.set(jTextField.getText());
        UndoManager.afterChange(value);
        BaseView.getInstance().repaintSelected();
    }
}
