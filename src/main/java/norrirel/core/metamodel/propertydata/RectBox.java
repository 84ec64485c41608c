/*
 * Rectangle property built from two PointBox corners that are kept in the order given and may be
 * crossed. The edge accessors and getLeftTop/getRightBottom sort the coordinates on every read, so
 * callers get a normalised box while the stored corners stay as they are. Sizes and containment
 * tests are derived from those edges. Moving, copying and valueOf act on both corners together.
 * Scripts see no value here: setValue ignores its input and getValue gives a NullVariable.
 */
package norrirel.core.metamodel.propertydata;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class RectBox
extends PropertyData {

    protected  PointBox leftTop;
    
    protected  PointBox rightBottom;
    
    public RectBox(PointBox leftTop, PointBox rightBottom) {
        this.setLeftTop(leftTop);
        this.setRightBottom(rightBottom);
    }
    
    public boolean equals(Object o) {
        if (o instanceof RectBox) {
            RectBox rb = (RectBox)o;
            return rb.leftTop.equals(this.leftTop) && rb.rightBottom.equals(this.rightBottom);
        } else {
            return false;
        }
    }
    
    public void setLeftTop(PointBox leftTop) {
        this.leftTop = leftTop;
    }
    
    public void setRightBottom(PointBox rightBottom) {
        this.rightBottom = rightBottom;
    }
    
    /**
     * Returns the corners as stored, unlike getLeftTop and getRightBottom, which sort the
     * coordinates.
     */
    public PointBox getFirstPoint() {
        return this.leftTop;
    }
    
    public PointBox getSecondPoint() {
        return this.rightBottom;
    }

    /**
     * Builds a new PointBox from the smaller x and the smaller y, reusing the corners' IntBox
     * objects rather than copying them. For example, corners (10,5) and (2,8) give (2,5).
     */
    public PointBox getLeftTop() {
        IntBox [] xs = new IntBox[]{this.leftTop.getIntBoxX(),this.rightBottom.getIntBoxX()};
        IntBox [] ys = new IntBox[]{this.leftTop.getIntBoxY(),this.rightBottom.getIntBoxY()};
        return new PointBox(xs[0].get() < xs[1].get() ? xs[0] : xs[1], ys[0].get() < ys[1].get() ? ys[0] : ys[1]);
    }
    
    /**
     * Takes the larger coordinates, so corners (10,5) and (2,8) give (10,8). On a tie, >= picks
     * the first corner's box, while the < in getLeftTop picks the second.
     */
    public PointBox getRightBottom() {
        IntBox [] xs = new IntBox[]{this.leftTop.getIntBoxX(),this.rightBottom.getIntBoxX()};
        IntBox [] ys = new IntBox[]{this.leftTop.getIntBoxY(),this.rightBottom.getIntBoxY()};
        return new PointBox(xs[0].get() >= xs[1].get() ? xs[0] : xs[1], ys[0].get() >= ys[1].get() ? ys[0] : ys[1]);
    }
    
    public PointBox getCentre() {
        return new PointBoxAffineCombination(new PointBox[]{this.leftTop,this.rightBottom});
    }

    public int getLeft() {
        return Math.min(this.leftTop.getX(), this.rightBottom.getX());
    }
    
    public int getTop() {
        return Math.min(this.leftTop.getY(), this.rightBottom.getY());
    }
    
    public int getRight() {
        return Math.max(this.leftTop.getX(), this.rightBottom.getX());
    }

    public int getBottom() {
        return Math.max(this.leftTop.getY(), this.rightBottom.getY());
    }
    
    /**
     * Never negative because right and bottom are maxima. For example, corners (10,5) and (2,8)
     * give a width of 8 and a height of 3.
     */
    public int getWidth() {
        return this.getRight() - this.getLeft();
    }
    
    public int getHeight() {
        return this.getBottom() - this.getTop();
    }
    
    /**
     * Points on the edges count as inside.
     */
    public boolean isInside(int x, int y) {
        return this.getLeft() <= x && x <= this.getRight() && this.getTop() <= y  && y <= this.getBottom(); 
    }
    
    public boolean isIn(RectBox rect) {
        return  rect.getLeft() <= this.getLeft() && rect.getTop() <= this.getTop() && rect.getRight() >= this.getRight() && rect.getBottom() >= this.getBottom();
    }
    
    /**
     * Moves both corner points by the given offset.
     * @param relX
     * @param relY
     */
    public void moveRel(int relX, int relY) {
        this.leftTop.moveRel(relX, relY);
        this.rightBottom.moveRel(relX, relY);
    }
    
    public String toString() {
        return this.leftTop.toString() + "-" + this.rightBottom.toString();
    }

    public PropertyData copy() {
        return new RectBox((PointBox)this.leftTop.copy(),(PointBox)this.rightBottom.copy());
    }

    public void setValue(Variable variable) {
    }

    public String getName() {
        return "";
    }
    
    public Getter clone() {
        return this.copy();
    }
    
    public Variable getValue() {
        return new NullVariable();
    }

    public String getDescription() {
        return "[[x,y]-[x,y]]";
    }

    /**
     * Writes into the existing corner objects instead of replacing them.
     */
    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof RectBox) {
            RectBox rb = (RectBox)propertyData;
            this.leftTop.valueOf(rb.leftTop);
            this.rightBottom.valueOf(rb.rightBottom);
        }
    }
    
}
