/*
 * Shows a PointBox as two number fields, one for x and one for y, followed by "x" and "px" labels,
 * and writes edits back on every key release. One panel serves both painting and editing: each
 * call loads the given point into the fields and returns that same panel, so the value field holds
 * the PointBox of the latest call. A key released in either field parses both fields, stores them
 * in the point, records an undo step and repaints the selected view.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.NumberJTextField;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.PointBox;

public class PointBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, KeyListener {
    private NumberJTextField x = new NumberJTextField(0);
    private NumberJTextField y = new NumberJTextField(0);
    /**
     * The two fields share the spare width, and the "x" and "px" labels keep their natural width.
     */
    private JPanel pointBox = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
    private PointBox value;

    public PointBoxTableCellRendererEditor() {
        x.addKeyListener(this);
        y.addKeyListener(this);
        pointBox.add(x, "0,0,F,F");
        pointBox.add(new JLabel("x"), "1,0,F,F");
        pointBox.add(y, "2,0,F,F");
        pointBox.add(new JLabel("px"), "3,0,F,F");
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A cast, so a value that is not a PointBox throws ClassCastException; the background is
        // blue when the cell is selected and white otherwise.
        this.value = (PointBox) value;
        x.setText(String.valueOf(this.value.getX()));
        x.setType(0);
        y.setText(String.valueOf(this.value.getY()));
        y.setType(0);
        pointBox.setBackground(isSelected ? Color.BLUE : Color.WHITE);
        return pointBox;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Painting reuses the editor path, so a painted cell looks exactly like the editor and
        // also replaces value.
        return getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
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
    public void addCellEditorListener(CellEditorListener l) {
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Integer.parseInt throws NumberFormatException for text that is not an int, such as an
        // empty field; set is then not reached and the point keeps its old numbers. With fields
        // "12" and "7" the point becomes (12, 7).
        value.set(Integer.parseInt(x.getText()), Integer.parseInt(y.getText()));
        // When reached through PropertyDataRendererEditor, this closes the undo step whose
        // beforeChange ran when editing started.
        UndoManager.afterChange(value);
        BaseView.getInstance().repaintSelected();
    }
}
