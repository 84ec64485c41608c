package norrirel.core.framework.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import norrirel.core.framework.gui.jtable.PropertyDataRendererEditor;
import norrirel.core.metamodel.propertydata.CheckPropertyDataListener;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Okno pro editaci data.
 */
public class PropertyDataDialog extends TemporaryDialog implements WindowListener {

    private PropertyDataRendererEditor renderer = new PropertyDataRendererEditor();

    private Component component;

    private PropertyData propertyData;

    private CheckPropertyDataListener ownerPropertyData;

    /**
     * Vlastní konstruktor.
     *
     * @param owner - vlastník okna
     */
    public PropertyDataDialog(CheckPropertyDataListener ownerPropertyData, Dialog owner, PropertyData p, int x, int y) {
        super(owner, "úprava hodnoty", false);
        this.ownerPropertyData = ownerPropertyData;
        // The listener is added to p here and removed only in windowClosing. AWT fires that on a
        // close request from the window system, not on dispose().
        p.addCheckPropertyDataListener(ownerPropertyData);
        init(p, x, y);
    }

    /**
     * Vlastní konstruktor.
     *
     * @param owner - vlastník okna
     */
    public PropertyDataDialog(CheckPropertyDataListener ownerPropertyData, Frame owner, PropertyData p, int x, int y) {
        super(owner, "úprava hodnoty", false);
        this.ownerPropertyData = ownerPropertyData;
        p.addCheckPropertyDataListener(ownerPropertyData);

        init(p, x, y);
    }

    /**
     * Vlastní konstruktor.
     *
     * @param owner - vlastník okna
     */
    public PropertyDataDialog(Dialog owner, PropertyData p, int x, int y) {
        super(owner, "úprava hodnoty", false);
        init(p, x, y);
    }

    /**
     * Vlastní konstruktor.
     *
     * @param owner - vlastník okna
     */
    public PropertyDataDialog(Frame owner, PropertyData p, int x, int y) {
        super(owner, "úprava hodnoty", false);
        init(p, x, y);
    }

    protected void init(PropertyData p, int x, int y) {
        propertyData = p;
        addWindowListener(this);
        // The editor's component serves as the dialog content. There is no table, and row and
        // column are 0.
        component = renderer.getTableCellEditorComponent(null, p, false, 0, 0);
        super.init(component, x, y);
    }

    /**
     * @param c - komponenta, ze které se vytáhne reference na Frame owner
     * @param x - umístění levého horního rohu
     * @param y - umístění levého horního rohu
     */
    public static PropertyDataDialog invoke(Component c, PropertyData p, int x, int y) {
        // Passes a null listener, so windowClosing skips removal.
        return invoke(null, c, p, x, y);
    }

    /**
     * @param c - komponenta, ze které se vytáhne reference na Frame owner
     * @param x - umístění levého horního rohu
     * @param y - umístění levého horního rohu
     */
    public static PropertyDataDialog invoke(CheckPropertyDataListener ownerPropertyData, Component c, PropertyData p, int x, int y) {
        // Walks up to the nearest Dialog or Frame to own the new dialog. A Dialog found first wins
        // over the frame around it. Returns null when c is null or sits in no such window.
        for (Component c1 = c; c1 != null; c1 = c1.getParent()) {
            if (c1 instanceof Dialog) return new PropertyDataDialog(ownerPropertyData, (Dialog) c1, p, x, y);
            if (c1 instanceof Frame) return new PropertyDataDialog(ownerPropertyData, (Frame) c1, p, x, y);
        }
        return null;
    }

    /**
     * Zastaví editaci.
     */
    public void stop() {
        // Ends editing in the renderer that owns the shown component.
        renderer.stopCellEditing();
    }

    public Component getComponent() {
        return component;
    }

    public void windowOpened(WindowEvent windowEvent) {
    }

    public void windowClosing(WindowEvent windowEvent) {
        if (ownerPropertyData != null) {
            propertyData.removeCheckPropertyDataListener(ownerPropertyData);
        }
    }

    public void windowClosed(WindowEvent windowEvent) {
    }

    public void windowIconified(WindowEvent windowEvent) {
    }

    public void windowDeiconified(WindowEvent windowEvent) {
    }

    public void windowActivated(WindowEvent windowEvent) {
    }

    public void windowDeactivated(WindowEvent windowEvent) {
    }

}
