/*
 * Shows and edits a ColorBox cell as four numeric fields for red, green, blue and alpha, plus a
 * button that opens a color chooser. Rendering and editing both fill the fields from the box via
 * get(0..3) and return one shared panel. Each key release in any field commits all four fields
 * back into the box, records the change with UndoManager and repaints BaseView's selection. The
 * chooser path writes the picked color into the box and refreshes the fields from it.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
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
import norrirel.core.metamodel.propertydata.ColorBox;

public class ColorBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ActionListener, KeyListener {

    private ColorBox colorBox;
    /**
     * Index order 0 red, 1 green, 2 blue, 3 alpha matches the setters in stopCellEditing, the
     * chooser callback and the R, G, B, A labels.
     */
    private NumberJTextField[] rgba = new NumberJTextField[]{new NumberJTextField(0), new NumberJTextField(0), new NumberJTextField(0), new NumberJTextField(0)};
    private JButton jButton = new JButton("...");
    private JPanel jPanel;
    /**
     * One chooser is reused for every dialog, so it is preset with the box's color before each
     * opening.
     */
    private JColorChooser jcc = new JColorChooser();

    public ColorBoxTableCellRendererEditor() {
        super();
        // Nine columns alternate label and field, and only the field columns stretch. Labels sit
        // at columns 0, 2, 4 and 6, and the button sits at column 8.
        jPanel = new JPanel(new TableLayout(new double[][]{
                        {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
                        {TableLayout.PREFERRED}}));

        for (int i = 0; i < 4; ++i) {
            rgba[i].addKeyListener(this);
            // Field i goes to column 1+2i, so the fields land on columns 1, 3, 5 and 7.
            jPanel.add(rgba[i], (1 + i * 2) + ",0,F,F");
        }

        jPanel.add(new JLabel("R"), "0,0,F,F");
        jPanel.add(new JLabel("G"), "2,0,F,F");
        jPanel.add(new JLabel("B"), "4,0,F,F");
        jPanel.add(new JLabel("A"), "6,0,F,F");

        jButton.addActionListener(this);
        jPanel.add(jButton, "8,0,F,F");
    }

    public Object getCellEditorValue() {
        return colorBox;
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Fields are applied in the order red, green, blue, alpha. Empty or non-integer text makes
     * Integer.parseInt throw NumberFormatException at that field, before the later setters and the
     * UndoManager call run.
     */
    public boolean stopCellEditing() {
        colorBox.setRed(Integer.parseInt(rgba[0].getText()));
        colorBox.setGreen(Integer.parseInt(rgba[1].getText()));
        colorBox.setBlue(Integer.parseInt(rgba[2].getText()));
        colorBox.setAlpha(Integer.parseInt(rgba[3].getText()));

        UndoManager.afterChange(colorBox);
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
        colorBox = (ColorBox) value;

        for (int i = 0; i < 4; ++i) {
            rgba[i].setText(String.valueOf(colorBox.get(i)));
        }

        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);

        return jPanel;
    }

    /**
     * Repeats the editor loading, so a repaint of any cell also replaces colorBox with that cell's
     * box.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        colorBox = (ColorBox) value;

        for (int i = 0; i < 4; ++i) {
            rgba[i].setText(String.valueOf(colorBox.get(i)));
        }

        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);

        return jPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // Presets the shared chooser so the dialog opens on the box's current color.
        jcc.setColor(colorBox.getColor());

        // On OK, the listener copies the chosen color into the box and then the box's four
        // channels back into the fields. The cancel listener is null, so cancelling writes
        // nothing.
        JDialog jd = JColorChooser.createDialog(jButton, "Volba barvy", true, jcc, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                colorBox.setColor(jcc.getColor());

                rgba[0].setText(String.valueOf(colorBox.getRed()));
                rgba[1].setText(String.valueOf(colorBox.getGreen()));
                rgba[2].setText(String.valueOf(colorBox.getBlue()));
                rgba[3].setText(String.valueOf(colorBox.getAlpha()));
            }
        }, null);

        // The dialog is modal, so setVisible blocks until it closes and the repaint runs after any
        // OK write.
        jd.setVisible(true);
        BaseView.getInstance().repaintSelected();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Commits on every key release. Typing 255 therefore writes 2, then 25, then 255.
     */
    public void keyReleased(KeyEvent e) {
        stopCellEditing();
    }
}
