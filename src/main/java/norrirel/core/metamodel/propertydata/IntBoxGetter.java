/*
 * Reads the X or Y coordinate of a PointBox as an int value; writes are ignored.
 */
package norrirel.core.metamodel.propertydata;

/**
 * Read-only box exposing one coordinate of a point.
 */
public class IntBoxGetter extends IntBox {
 protected PointBox point;
 protected Axis axis;

 public IntBoxGetter(PointBox point, Axis axis) {
  super(0);
  this.point = point;
  this.axis = axis;
 }

 public int get() {
  // Returns 0 when no point is set.
  if (point == null)
   return 0;
  if (axis == Axis.X) {
   return point.getX();
  } else {
   return point.getY();
  }
 }

 public void set(int value) {

 }

 public PropertyData copy() {
  // Copies the point too, so the copy tracks its own point.
  return new IntBoxGetter((PointBox) point.copy(), axis);
 }

 public enum Axis {
  X, Y
 }
}
