/*
 * Presents the average of several PointBox objects as one point, computed on each read instead of
 * stored. A write becomes a relative move that shifts every underlying coordinate box by the same
 * amount, which moves the average by that amount. Nested combinations are flattened to their leaf
 * points, and a box shared by several points is shifted only once.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

public class PointBoxAffineCombination extends PointBox {

    /**
     * Held by reference, so changes to these points show up on the next read.
     */
    private PointBox[] points;

    public PointBoxAffineCombination(PointBox[] points) {
        // No boxes of its own: the methods here never read x or y, and allowedChange becomes BOTH.
        super((IntBox) null, (IntBox) null);

        this.points = points;
    }

    public PointBoxAffineCombination(PointBox.AllowedChange ac, PointBox[] points) {
        this(points);
        this.allowedChange = ac;
    }

    /**
     * Integer average truncated toward zero, e.g. x values 1 and 2 give 3 / 2 = 1; an empty array
     * throws ArithmeticException.
     */
    public int getX() {
        int x = 0;
        for (PointBox pb : points) {
            x += pb.getX();
        }
        x /= points.length;

        return x;
    }

    public int getY() {
        int y = 0;
        for (PointBox pb : points) {
            y += pb.getY();
        }
        y /= points.length;

        return y;
    }

    public void setX(int x) {
        set(x, getY());
    }

    public void setY(int y) {
        set(getX(), y);
    }

    /**
     * Converts to a delta from the current average, e.g. average 10 set to 15 shifts every leaf
     * box by 5.
     */
    public void set(int x, int y) {
        moveRel(x - getX(), y - getY());
    }

    public void set(Point p) {
        set(p.x, p.y);
    }

    public synchronized void moveRel(int xRel, int yRel) {
        // Shared coordinate boxes are moved only once. A nested combination has no boxes, so
        // its points are taken instead.
        HashSet<IntBox> xs = new HashSet<IntBox>();
        HashSet<IntBox> ys = new HashSet<IntBox>();

        // Work queue: a nested combination's points are appended and the combination itself is
        // skipped.
        LinkedList<PointBox> all = new LinkedList<PointBox>(Arrays.asList(points));
        while (!all.isEmpty()) {
            PointBox pb = all.removeFirst();
            if (pb instanceof PointBoxAffineCombination) {
                all.addAll(Arrays.asList(((PointBoxAffineCombination) pb).points));
                continue;
            }
            xs.add(pb.getIntBoxX());
            ys.add(pb.getIntBoxY());
        }

        // allowedChange gates each axis here because the boxes are changed directly, not through
        // the leaf points' setters, and no listeners fire.
        if (allowedChange == PointBox.AllowedChange.BOTH
                || allowedChange == PointBox.AllowedChange.HORIZONTAL) {
            for (IntBox ib : xs) {
                ib.set(ib.get() + xRel);
            }
        }

        if (allowedChange == PointBox.AllowedChange.BOTH
                || allowedChange == PointBox.AllowedChange.VERTICAL) {
            for (IntBox ib : ys) {
                ib.set(ib.get() + yRel);
            }
        }
    }

    /**
     * Detached snapshot: a plain PointBox at the current average, allowed BOTH.
     */
    public PropertyData copy() {
        return new PointBox(getX(), getY());
    }
}
