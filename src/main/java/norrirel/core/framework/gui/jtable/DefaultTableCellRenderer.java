/*
 * Serves as the fallback renderer and editor for PropertyData cells. setData turns the box into
 * label text by testing its concrete type, and the panel pairs that label with a button. The
 * button hands the current box to PropertyDataDialog at the button's screen position. The cell
 * itself never writes the box, so stopCellEditing only returns true. Both table callbacks go
 * through the renderer method, which also paints the whole panel tree in the selection color.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.PropertyDataDialog;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.FloatingPointBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * Defaultni renderer a editor, ktery zobrazuje hodnotu jako text.
 * Editace probiha v dialogu PropertyDataDialog.
 */
public class DefaultTableCellRenderer implements TableCellRenderer, TableCellEditor, ActionListener {

    private JPanel jPanel;
    private JLabel jLabel = new JLabel();
    private JButton jButton = new JButton("...");
    /**
     * Box of the last rendered or edited cell, so the button edits whichever cell set it last.
     */
    private PropertyData value;

    public DefaultTableCellRenderer() {
        super();

        // The label column stretches, and the button column keeps its preferred width.
        jPanel = new JPanel(new TableLayout(new double[][]{
                        {TableLayout.FILL, TableLayout.PREFERRED},
                        {TableLayout.PREFERRED}}));

        jPanel.add(jLabel, "0,0,F,F");

        jButton.addActionListener(this);
        jPanel.add(jButton, "1,0,F,F");
    }

    /**
     * Type tests run in order, and the first one that matches decides the text. For example, an
     * IntBox holding 5 shows 5, and a PointBox with x 3 and y 4 shows 3:4.
     */
    public void setData(PropertyData propertyData) {
        value = propertyData;

        if (propertyData instanceof IntBox) {
            jLabel.setText(String.valueOf(((IntBox) propertyData).get()));
        } else if (propertyData instanceof PointBox) {
            jLabel.setText(((PointBox) propertyData).getX() + ":" + ((PointBox) propertyData).getY());
        } else if (propertyData instanceof StringBox) {
            jLabel.setText(((StringBox) propertyData).get());
        } else if (propertyData instanceof FloatingPointBox) {
            jLabel.setText(String.valueOf(((FloatingPointBox) propertyData).get()));
        } else if (propertyData instanceof StrokeBox) {
            jLabel.setText(((StrokeBox) propertyData).getAsString());
        } else if (propertyData instanceof ColorBox) {
            // Color.toString gives the java.awt.Color form with r, g and b values only, so alpha
            // is not shown.
            jLabel.setText(((ColorBox) propertyData).getColor().toString());
        } else {
            // A null cell shows the literal {any}. Any other type falls back to its description.
            jLabel.setText(propertyData == null ? "{any}" : propertyData.getDescription());
        }
    }

    /**
     * Recurses through containers so the label and button get the color too, not only the panel.
     * JButton is itself a Container, so its children are walked as well.
     */
    private void setBackground(Component c, Color b) {
        c.setBackground(b);

        if (c instanceof Container) {
            Container c2 = (Container) c;

            for (int i = 0; i < c2.getComponentCount(); ++i) {
                setBackground(c2.getComponent(i), b);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // There is nothing to edit before any cell has been shown, or after a null cell.
        if (value == null) {
            return;
        }

        // The dialog opens at the button's top-left corner in screen coordinates.
        Point p = jButton.getLocationOnScreen();
        PropertyDataDialog.invoke(jButton, value, p.x, p.y);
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

    /**
     * Passes hasFocus as true, which the renderer method does not read.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setData((PropertyData) value);
        setBackground(jPanel, isSelected ? Color.BLUE : Color.WHITE);

        return jPanel;
    }
}
