/*
 * Role box that refuses to add a model object it already holds.
 */
package norrirel.core.framework.gui.editor;

import norrirel.core.metamodel.MetaObject;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;

class ConnectingBox extends ElementAndRoleBox {

    private final End end;

    ConnectingBox(End end, boolean lock) {
        super(lock);
        this.end = end;
    }

    /**
     * Returns false without calling the superclass add when data already contains mo; otherwise
     * the superclass add decides the result.
     */
    protected boolean add(MetaObject mo) {
        if(!data.contains(mo)) return super.add(mo);
        else return false;
    }

}
