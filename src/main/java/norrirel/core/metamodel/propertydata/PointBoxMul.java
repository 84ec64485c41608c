/*
 * Derives a point from a NormalVector's base point plus mul times its vector, so it tracks both.
 * Setting the point moves the base point and leaves mul and the vector alone.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Point;

import norrirel.core.framework.other.NormalVector;

public class PointBoxMul extends PointBox {

    private NormalVector normalVector;
    private IntBox mul;

    public PointBoxMul(NormalVector normalVector, IntBox mul) {
        super(0, 0);
        this.normalVector = normalVector;
        this.mul = mul;
    }

    public int getX() {
        // E.g. base x 10, mul 5 and vector x 0.6 give 10 + (int) 3.0 = 13; the cast drops any
        // fraction.
        return normalVector.getPoint().getX() + (int) (this.mul.get() * normalVector.getVector()[0]);
    }

    public int getY() {
        return normalVector.getPoint().getY() + (int) (this.mul.get() * normalVector.getVector()[1]);
    }

    public void setX(int x) {
        set(x, getY());
    }

    public void setY(int y) {
        set(getX(), y);
    }

    /**
     * Solves for the base by subtracting the same offset the getters add, so getX then returns x
     * if the base point accepts the move.
     */
    public void set(int x, int y) {
        normalVector.getPoint().set(x - (int) (this.mul.get() * normalVector.getVector()[0]),
                                    y - (int) (this.mul.get() * normalVector.getVector()[1]));
    }

    public void set(Point p) {
        set(p.x, p.y);
    }

    public void moveRel(int xRel, int yRel) {
        normalVector.getPoint().moveRel(xRel, yRel);
    }

    /**
     * Builds the copy from copies of the vector and the multiplier box.
     */
    public PropertyData copy() {
        return new PointBoxMul(normalVector.copy(), (IntBox) mul.copy());
    }
}
