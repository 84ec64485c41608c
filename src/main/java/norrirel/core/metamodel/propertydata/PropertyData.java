/*
 * Base of editable property values: each subclass supplies copy, a description and valueOf, and
 * inherits a set of check listeners. Subclasses call the fire methods around their reads and
 * writes, as PointBox does in its getters and setters, and each fire notifies every registered
 * listener. The static create factory turns a type name, such as the one written in a propertyData
 * type attribute, into a default-valued instance that acts as a Loader.
 */
package norrirel.core.metamodel.propertydata;

import java.util.HashSet;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;

public abstract class PropertyData extends Getter {

    /**
     * A set, so registering the same listener twice notifies it once; notification order is
     * unspecified.
     */
    private HashSet<CheckPropertyDataListener> checkPropertyDataListeners =
            new HashSet<CheckPropertyDataListener>();

    /**
     * I'T'S ABSTRACT
     */
    public abstract PropertyData copy();

    /**
     * I'T'S ABSTRACT
     */
    public abstract String getDescription();

    /**
     * I'T'S ABSTRACT
     */
    public abstract void valueOf(PropertyData propertyData);

    /**
     * Creates an empty property data loader for the given type name, or null if unknown.
     */
    public static Loader create(String type) {
        // Names match exactly and case-sensitively; an unknown name returns null and a null name
        // throws NullPointerException.
        Loader out = null;
        if (type.equals("AnchorBox")) {
            out = new AnchorBox(AnchorBox.Type.ON_RECT);
        } else if (type.equals("BooleanBox")) {
            out = new BooleanBox();
        } else if (type.equals("ColorBox")) {
            out = new ColorBox();
        } else if (type.equals("ElementAndRoleBox")) {
            out = new ElementAndRoleBox();
        } else if (type.equals("FontBox")) {
            out = new FontBox();
        } else if (type.equals("IntBox")) {
            out = new IntBox(0);
        } else if (type.equals("PanelBox")) {
            out = new PanelBox();
        } else if (type.equals("PointBox")) {
            out = new PointBox(0, 0);
        } else if (type.equals("PointBoxRelative")) {
            // The relative point is bound to the rectangle ModelLoader currently reports.
            out = new PointBoxRelative(ModelLoader.getRectBox());
        } else if (type.equals("StringBox")) {
            out = new StringBox("");
        } else if (type.equals("StrokeBox")) {
            out = new StrokeBox();
        } else if (type.equals("VectorBox")) {
            out = new VectorBox();
        } else if (type.equals("FloatingPointBox")) {
            out = new FloatingPointBox(0.0);
        } else if (type.equals("ChoiceBox")) {
            out = new ChoiceBox(new String[0], 0);
        } else if (type.equals("RecordBox")) {
            out = new RecordBox(new String[0], new PropertyData[0]);
        }
        return out;
    }

    public void addCheckPropertyDataListener(CheckPropertyDataListener cpdl) {
        // Null is ignored, so the fire methods never call through a null listener.
        if (cpdl == null) {
            return;
        }
        this.checkPropertyDataListeners.add(cpdl);
    }

    public void removeCheckPropertyDataListener(CheckPropertyDataListener cpdl) {
        this.checkPropertyDataListeners.remove(cpdl);
    }

    public void removeAllCheckPropertyDataListener() {
        this.checkPropertyDataListeners.clear();
    }

    /**
     * A listener that adds or removes listeners during a fire can make the HashSet iterator throw
     * ConcurrentModificationException.
     */
    public void fireCheckPropertyDataListenersInitialize() {
        for (CheckPropertyDataListener cpdl : this.checkPropertyDataListeners) {
            cpdl.checkPropertyDataInitialize();
        }
    }

    public void fireCheckPropertyDataListenersRead() {
        for (CheckPropertyDataListener cpdl : this.checkPropertyDataListeners) {
            cpdl.checkPropertyDataRead();
        }
    }

    public void fireCheckPropertyDataListenersWrite() {
        for (CheckPropertyDataListener cpdl : this.checkPropertyDataListeners) {
            cpdl.checkPropertyDataWrite();
        }
    }

    public HashSet<CheckPropertyDataListener> getCheckPropertyDataListeners() {
        // Returns the live set, so changes made through it alter which listeners fire.
        return checkPropertyDataListeners;
    }
}
