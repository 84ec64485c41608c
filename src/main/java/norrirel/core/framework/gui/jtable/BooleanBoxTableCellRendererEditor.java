/*
 * Shows and edits a BooleanBox cell as a pair of grouped toggle buttons in a two-column panel: the
 * first button stands for true, the second for false. The same panel is returned for rendering and
 * editing, and getTableCellEditorComponent only syncs the buttons from the box. A click on either
 * button commits at once. stopCellEditing stores whether the first button is selected, notifies
 * UndoManager and repaints BaseView's selection.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.BooleanBox;

public class BooleanBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private BooleanBox value;
    /**
     * Index 0 means true and index 1 means false. stopCellEditing reads only index 0, so the state
     * of the second button matters only through the group.
     */
    private JToggleButton[] buttons = new JToggleButton[]{new JToggleButton("ano"), new JToggleButton("ne")};
    /**
     * The group keeps at most one button selected, so selecting one clears the other.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Two equal stretching columns in a single row, one for each button.
     */
    private JPanel jPanel = new JPanel(new TableLayout(new double[][]{
                    {TableLayout.FILL, TableLayout.FILL},
                    {TableLayout.PREFERRED}}));

    public BooleanBoxTableCellRendererEditor() {
        buttons[0].addActionListener(this);
        buttons[1].addActionListener(this);

        buttonGroup.add(buttons[0]);
        buttonGroup.add(buttons[1]);

        jPanel.add(buttons[0], "0,0,F,F");
        jPanel.add(buttons[1], "1,0,F,F");

        // Both icons share one try block. A missing resource makes getResource return null and the
        // ImageIcon constructor throw. The exception is caught and printed, and neither icon is
        // set if the first one fails, so the buttons keep only their text.
        try {
            ImageIcon ok = new ImageIcon(getClass().getResource("/norrirel/res/other/ok.png"));
            ImageIcon cancel = new ImageIcon(getClass().getResource("/norrirel/res/other/cancel.png"));

            buttons[0].setIcon(ok);
            buttons[1].setIcon(cancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            value.set(buttons[0].isSelected());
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
        this.value = (BooleanBox) value;

        // Selecting the matching button through the group clears the other. setSelected fires no
        // ActionEvent, so loading a cell commits nothing.
        if (this.value.get()) {
            buttons[0].setSelected(true);
        }

        if (!this.value.get()) {
            buttons[1].setSelected(true);
        }

        jPanel.setBackground(isSelected ? Color.BLUE : Color.WHITE);

        return jPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * Both buttons report here, so any click commits, even a click on the button that is already
     * selected.
     */
    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }
}
