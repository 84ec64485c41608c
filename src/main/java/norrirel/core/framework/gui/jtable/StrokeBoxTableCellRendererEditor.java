/*
 * Shows and edits a StrokeBox table cell as a text field of dash lengths next to a preview strip.
 * A single panel, text field and value field serve both rendering and editing, so every cell drawn
 * or edited passes through the same components. getTableCellEditorComponent stores the cell's box,
 * fills the text, sets the background and repaints the preview; the renderer just calls it. Each
 * key release writes the text back into the stored box, repaints the preview, reports the change
 * to UndoManager and repaints the selection in the main view. stopCellEditing always returns true.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * Renderer a editor typu čáry (StrokeBox): textové pole s délkami čárek, např. "4,2", a náhled
 * čáry.
 */
public class StrokeBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, KeyListener {
    private JTextField jTextField = new JTextField();
    private Preview preview = new Preview();
    /**
     * Two columns: the text field takes whatever width is left and the preview gets a fixed 60
     * pixels; there is one row at its preferred height.
     */
    private JPanel jPanel = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL, 60}, {TableLayout.PREFERRED}}));
    /**
     * The box most recently passed to getTableCellEditorComponent, whether for rendering or
     * editing. Preview paints from it and keyReleased changes it in place. It stays null until the
     * first cell is shown.
     */
    private StrokeBox value;

    public StrokeBoxTableCellRendererEditor() {
        jTextField.addKeyListener(this);
        jPanel.add(jTextField, "0,0,F,F");
        jPanel.add(preview, "1,0,F,F");
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Precondition: the cell value is a non-null StrokeBox. Any other type fails this cast,
        // and null fails on getAsString below.
        this.value = (StrokeBox) value;
        jTextField.setText(this.value.getAsString());
        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);
        preview.repaint();
        return jPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Rendering goes through the editor path, so drawing any cell also replaces value;
        // hasFocus is not used.
        return getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public Object getCellEditorValue() {
        // Returns the same object that keyReleased changed in place, not a copy.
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
     * Text that does not parse gives a solid line, as StrokeBox.set does.
     */
    public void keyReleased(KeyEvent e) {
        // The box is changed before the repaint and the undo call, so both see the new stroke.
        value.set(jTextField.getText());
        preview.repaint();
        UndoManager.afterChange(value);
        BaseView.getInstance().repaintSelected();
    }

    /**
     * Horizontal line drawn with the box's stroke.
     */
    private class Preview extends JPanel {
        public void paint(Graphics g) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            // No cell has been shown yet, so the strip stays plain white.
            if (value == null) {
                return;
            }
            Graphics2D g2D = (Graphics2D) g;
            g2D.setColor(Color.BLACK);
            g2D.setStroke(value.getBasicStroke());
            // The line is inset 4 pixels from each side at half height. A 60 by 20 strip draws
            // from (4,10) to (56,10).
            g2D.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
        }
    }
}
