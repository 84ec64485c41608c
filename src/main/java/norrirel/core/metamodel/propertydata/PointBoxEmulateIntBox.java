/*
 * Wraps another PointBox and forwards reads and writes to it, so the wrapper stands in for that
 * point. Its coordinate boxes are made on demand as views whose get and set route back through the
 * wrapper to the wrapped point. Code that edits boxes, such as an affine combination's move,
 * therefore changes the wrapped point rather than stored values.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Point;

public class PointBoxEmulateIntBox extends PointBox {

    /**
     * Forwarding target; the boxes inherited from super(0, 0) are not read by the overridden
     * getters.
     */
    private PointBox point;

    /**
     * IntBox view of one coordinate of the owning point.
     */
    private static class IntBoxExt extends IntBox {

        /**
         * True for the x axis, false for y.
         */
        private boolean x;
        private final PointBoxEmulateIntBox outer;

        public IntBoxExt(PointBoxEmulateIntBox box, boolean _x) {
            super(0);
            outer = box;
            x = _x;
        }

        @Override
        public void set(int i) {
            // Without an owner the view ignores writes and reads as 0.
            if (outer == null) {
                return;
            }
            if (x) {
                // Goes through the wrapped point's setX, so its allowedChange still applies.
                outer.setX(i);
            } else {
                outer.setY(i);
            }
        }

        @Override
        public int get() {
            if (outer == null) {
                return 0;
            }
            if (x) {
                return outer.getX();
            } else {
                return outer.getY();
            }
        }
    }

    public PointBoxEmulateIntBox(PointBox point) {
        super(0, 0);
        this.point = point;
    }

    /**
     * A new view on each call, so two calls return distinct objects.
     */
    public IntBox getIntBoxX() {
        return new IntBoxExt(this, true);
    }

    public IntBox getIntBoxY() {
        return new IntBoxExt(this, false);
    }

    public int getX() {
        return point.getX();
    }

    public int getY() {
        return point.getY();
    }

    public void setX(int x) {
        point.setX(x);
    }

    public void setY(int y) {
        point.setY(y);
    }

    public void setX(IntBox x) {
        point.setX(x);
    }

    public void setY(IntBox y) {
        point.setY(y);
    }

    public void set(IntBox x, IntBox y) {
        point.set(x, y);
    }

    public void set(Point p) {
        point.set(p);
    }

    public void set(int x, int y) {
        point.set(x, y);
    }

    public void setAllowedChange(PointBox.AllowedChange ac) {
        point.setAllowedChange(ac);
    }

    /**
     * Shares the wrapped point, so the copy and this wrapper change together.
     */
    public PropertyData copy() {
        return new PointBoxEmulateIntBox(point);
    }
}
