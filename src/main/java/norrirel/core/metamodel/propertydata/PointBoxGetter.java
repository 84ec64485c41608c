/*
 * A PointBox whose integer setters do nothing, so its position can be read but not set by value.
 * Its boxes are handed out as IntBoxGetter objects bound to this point instead of the stored
 * boxes.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Point;

public class PointBoxGetter extends PointBox {

    public PointBoxGetter(int x, int y, PointBox.AllowedChange allowedChange) {
        super(x, y, allowedChange);
    }

    public PointBoxGetter(int x, int y) {
        super(x, y);
    }

    public PointBoxGetter(IntBox x, IntBox y, PointBox.AllowedChange allowedChange) {
        super(x, y, allowedChange);
    }

    public PointBoxGetter(IntBox x, IntBox y) {
        super(x, y);
    }

    public PointBoxGetter(Point p, PointBox.AllowedChange allowedChange) {
        super(p, allowedChange);
    }

    public PointBoxGetter(Point p) {
        super(p);
    }

    /**
     * Builds on the other point's boxes, so this one follows that point.
     */
    public PointBoxGetter(PointBox p) {
        super(p.getIntBoxX(), p.getIntBoxY());
    }

    /**
     * Empty, so the inherited set(Point) and moveRel change nothing here but still fire write
     * listeners.
     */
    @Override
    public void setX(int x) {
    }

    @Override
    public void setY(int y) {
    }

    @Override
    public void set(int x, int y) {
    }

    public IntBox getIntBoxX() {
        return new IntBoxGetter(this, IntBoxGetter.Axis.X);
    }

    public IntBox getIntBoxY() {
        return new IntBoxGetter(this, IntBoxGetter.Axis.Y);
    }

    /**
     * Copying is not supported: callers always get a RuntimeException.
     */
    public PropertyData copy() {
        throw new RuntimeException("PointBoxGetter.copy isn't implement...");
    }
}
