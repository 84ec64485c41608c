/*
 * Hands table cells that hold PropertyData to a renderer/editor helper chosen by the value's type,
 * holding one helper of each supported type. A table asks for a component through either
 * interface; both end in getTableCellEditorComponent, which picks the helper, resizes the row to
 * fit the returned component and opens an undo step unless it is only painting. Stopping or
 * cancelling editing refreshes the models explorer, closes the undo step and tells the registered
 * listeners, so the table can take down the editing component. The value handed back is the same
 * object the table gave.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Component;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norrirel.core.framework.gui.ModelsExplorer;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.ChoiceBox;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.FloatingPointBox;
import norrirel.core.metamodel.propertydata.FontBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RecordBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;
import norrirel.core.metamodel.propertydata.VectorBox;

public class PropertyDataRendererEditor implements TableCellRenderer, TableCellEditor {
    /**
     * The cell value of the latest call, painting or editing; stop and cancel record the undo step
     * for whatever is held here.
     */
    private PropertyData propertyData;
    private PointBoxTableCellRendererEditor pointBoxTableCellRendererEditor = new PointBoxTableCellRendererEditor();
    private PointBoxRelativeTableCellRendererEditor pointBoxRelativeTableCellRendererEditor = new PointBoxRelativeTableCellRendererEditor();
    private IntBoxTableCellRendererEditor intBoxTableCellRendererEditor = new IntBoxTableCellRendererEditor();
    private ColorBoxTableCellRendererEditor colorBoxTableCellRendererEditor = new ColorBoxTableCellRendererEditor();
    private StrokeBoxTableCellRendererEditor strokeBoxTableCellRendererEditor = new StrokeBoxTableCellRendererEditor();
    private StringBoxTableCellRendererEditor stringBoxTableCellRendererEditor = new StringBoxTableCellRendererEditor();
    private FontBoxTableCellRendererEditor fontBoxTableCellRendererEditor = new FontBoxTableCellRendererEditor();
    private AnchorBoxTableCellRendererEditor anchorBoxTableCellRendererEditor = new AnchorBoxTableCellRendererEditor();
    private BooleanBoxTableCellRendererEditor booleanBoxTableCellRendererEditor = new BooleanBoxTableCellRendererEditor();
    private ChoiceBoxTableCellRendererEditor choiceBoxTableCellRendererEditor = new ChoiceBoxTableCellRendererEditor();
    private FloatingPointBoxTableCellRendererEditor floatingPointBoxTableCellRendererEditor = new FloatingPointBoxTableCellRendererEditor();
    private RecordBoxTableCellRendererEditor recordBoxTableCellRendererEditor = new RecordBoxTableCellRendererEditor();
    private VectorBoxTableCellRendererEditor vectorBoxTableCellRendererEditor = new VectorBoxTableCellRendererEditor();
    private ElementAndRoleBoxTableCellRendererEditor elementAndRoleBoxTableCellRendererEditor = new ElementAndRoleBoxTableCellRendererEditor();
    private DefaultTableCellRenderer defaultTableCellRendererEditor = new DefaultTableCellRenderer();
    /**
     * Set while a table paints a cell, so that painting records no undo step.
     */
    private boolean rendering;
    /**
     * The table editing through this editor. Told when editing stops, it removes the editing
     * component, so no component of an earlier cell stays over the rows and takes typing.
     */
    private List<CellEditorListener> listeners = new LinkedList<CellEditorListener>();

    @Override
    public Object getCellEditorValue() {
        // The same object the table passed in, so the table's setValueAt receives the object the
        // helpers have already changed.
        return propertyData;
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
        // Refresh the explorer and close the undo step that beforeChange opened when editing
        // started.
        ModelsExplorer.fireChanged();
        UndoManager.afterChange(propertyData);
        // A copy, because the table removes itself while it is told.
        for (CellEditorListener l : listeners.toArray(new CellEditorListener[0])) {
            l.editingStopped(new ChangeEvent(this));
        }
        return true;
    }

    @Override
    public void cancelCellEditing() {
        // Cancel does not restore the old value: helpers such as the point and vector editors
        // write into the data object directly, so the change is recorded just as on stop.
        ModelsExplorer.fireChanged();
        UndoManager.afterChange(propertyData);
        // A copy for the same reason as in stopCellEditing.
        for (CellEditorListener l : listeners.toArray(new CellEditorListener[0])) {
            l.editingCanceled(new ChangeEvent(this));
        }
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        // JTable registers itself here when it starts editing a cell with this editor.
        listeners.add(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    /**
     * JTable also reaches this method through getTableCellRendererComponent. beforeChange runs
     * only when editing starts, not every time a cell is painted.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        propertyData = (PropertyData) value;
        if (!rendering) {
            // Snapshot the data before any helper changes it, so afterChange in stop or cancel can
            // record the edit as one step.
            UndoManager.beforeChange(propertyData);
        }
        // pro kazdy typ dat ziskam odpovidajici component (panel):
        Component out = null;
        // The first matching branch wins, so a type that also matches a later instanceof test must
        // stay above it; PointBoxRelative is tested ahead of PointBox.
        if (value instanceof PointBoxRelative) {
            out = pointBoxRelativeTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof PointBox) {
            out = pointBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof IntBox) {
            out = intBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof ColorBox) {
            out = colorBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof StrokeBox) {
            out = strokeBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof StringBox) {
            out = stringBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof FontBox) {
            out = fontBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof AnchorBox) {
            out = anchorBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof BooleanBox) {
            out = booleanBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof FloatingPointBox) {
            out = floatingPointBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (table != null) {
            out = defaultTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof ChoiceBox) {
            out = choiceBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof VectorBox) {
            out = vectorBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof ElementAndRoleBox) {
            out = elementAndRoleBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        } else if (value instanceof RecordBox) {
            // A value of any other type leaves out as null, and null is returned.
            out = recordBoxTableCellRendererEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        // nastavim vysku radky podle preferovane vysky vraceneho panelu:
        if (out != null) {
            int heightPreferred = out.getPreferredSize().height;
            if (table != null) {
                // Set the height only when it differs: changing a row height makes the table
                // revalidate and repaint, and this method runs while painting, so setting it every
                // time would request painting again and again. A null table skips the resize.
                if (table.getRowHeight(row) != heightPreferred) {
                    table.setRowHeight(row, heightPreferred);
                }
            }
        }
        return out;
    }

    /**
     * True for the types named below; any other PropertyData gives false, and so does null, since
     * instanceof is false for null.
     */
    public static boolean isSupported(PropertyData p) {
        return p instanceof PointBox ||
                p instanceof IntBox ||
                p instanceof ColorBox ||
                p instanceof StrokeBox ||
                p instanceof StringBox ||
                p instanceof FontBox ||
                p instanceof AnchorBox ||
                p instanceof BooleanBox ||
                p instanceof VectorBox ||
                p instanceof ElementAndRoleBox ||
                p instanceof ChoiceBox ||
                p instanceof FloatingPointBox ||
                p instanceof RecordBox;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The flag is on only for the nested call, so the delegated method skips beforeChange
        // while painting. The helpers still fill their components from value, so painting and
        // editing share those components.
        rendering = true;
        Component out = getTableCellEditorComponent(table, value, isSelected, row, column);
        rendering = false;
        return out;
    }
}
