/*
 * Shows a RecordBox as a column of titled rows, one per entry, each with a label summing up the
 * entry's data and a "..." button that opens a dialog to edit it. Each call builds a new grid
 * panel but reuses Line panels kept in a list that only grows, so a record of three entries shown
 * after one of five reuses the first three. Editing and painting take the same path, and the
 * editor listener hooks do nothing, so no listener is told when editing ends.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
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
import norrirel.core.metamodel.propertydata.RecordBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

public class RecordBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor {

    private RecordBox value;
    /**
     * Reused Line panels; never shrinks, so it holds as many as the largest record seen so far.
     */
    private List<Line> lines = new LinkedList<>();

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
        // The editor is the painted panel, built with hasFocus set to true.
        return getTableCellRendererComponent(table,value,isSelected,true,row,column);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.value = (RecordBox)value;
        // One column and size() rows; for an empty record this is GridLayout(0, 1), which allows
        // any number of rows, and the panel stays empty.
        JPanel out = new JPanel(new GridLayout(this.value.size(), 1));
        // Grow the pool to the record's size: with two Lines pooled and a record of four, two new
        // Lines are added.
        for (int i = lines.size(); i < this.value.size(); i++)
            lines.add(new Line(this));
        for (int i = 0; i < this.value.size(); i++) {
            Line l = lines.get(i);
            l.setName(this.value.getName(i));
            l.setData(this.value.getData(i));
            // Adding a Line here takes it out of the panel built by the previous call, since an
            // AWT component has only one parent.
            out.add(l);
        }
        // Colour the whole tree, labels and buttons included, so a selected row paints blue
        // throughout.
        setBackground(out, isSelected ? Color.BLUE : Color.WHITE);
        return out;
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

    private static class Line extends JPanel implements ActionListener {
        private JLabel jLabel;
        private JButton jButton;
        private PropertyData propertyData;
        private final RecordBoxTableCellRendererEditor owner;

        public Line(RecordBoxTableCellRendererEditor owner) {
            super(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
            this.owner = owner;
            jLabel = new JLabel();
            jButton = new JButton("...");
            add(jLabel, "0,0,F,F");
            jButton.addActionListener(this);
            add(jButton, "1,0,F,F");
        }

        /**
         * Overrides Component.setName: the text goes into a titled border, and the component's own
         * name is not set.
         */
        public void setName(String n) {
            setBorder(BorderFactory.createTitledBorder(n));
        }

        /**
         * Picks the label text by runtime type: a PointBox at 3, 4 shows "3:4", and a ColorBox
         * shows Color.toString, such as java.awt.Color[r=255,g=0,b=0]; other types show
         * getDescription, and null shows "{any}".
         */
        public void setData(PropertyData data) {
            propertyData = data;
            if (propertyData instanceof IntBox) {
                jLabel.setText(String.valueOf(((IntBox) propertyData).get()));
            } else
            if (propertyData instanceof PointBox) {
                jLabel.setText(((PointBox) propertyData).getX() + ":" + ((PointBox) propertyData).getY());
            } else
            if (propertyData instanceof StringBox) {
                jLabel.setText(((StringBox) propertyData).get());
            } else
            if (propertyData instanceof FloatingPointBox) {
                jLabel.setText(String.valueOf(((FloatingPointBox) propertyData).get()));
            } else
            if (propertyData instanceof StrokeBox) {
                jLabel.setText(((StrokeBox) propertyData).getAsString());
            } else
            if (propertyData instanceof ColorBox) {
                jLabel.setText(((ColorBox) propertyData).getColor().toString());
            } else {
                jLabel.setText(propertyData == null ? "{any}" : propertyData.getDescription());
            }
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (propertyData == null) return;
            // getLocationOnScreen needs the button to be showing, so this works on the live
            // editor; a renderer's panel is only painted and gets no clicks. The dialog opens at
            // the button's top-left corner on screen.
            Point p = jButton.getLocationOnScreen();
            PropertyDataDialog.invoke(jButton, propertyData, p.x, p.y);
        }

    }
}
