/*
 * Base for insertion tools: subclasses preview, take successive positions through setNext, report
 * readiness and supply the inserted object. dispose marks the inserter finished and asks the base
 * view to repaint; stop and paint do nothing by default.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.BaseView;

public abstract class Inserter implements PaintInterface {

    public abstract void preview(Graphics2D g, int x, int y);

    public abstract boolean readyForInsert();

    public abstract Object get();

    public abstract void setNext(int x, int y);

    public abstract boolean proccessing(Class eventClass);

    protected boolean disposed = false;

    public void dispose() {
        disposed = true;
        BaseView.getInstance().repaintSelected();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void stop() {
    }

    public void paint(Graphics2D g2d) {
    }
}
