/*
 * Represents a line between two points as a movable, hit-testable editor item. Its centre is an
 * affine combination of both endpoints, and moveTo and moveRel act only through that centre;
 * setPoint rebuilds it whenever an endpoint is replaced. The layer box is shared with the caller
 * when passed in, otherwise it starts at 0, and paint draws nothing.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;

import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxAffineCombination;
import norrirel.core.metamodel.propertydata.RectBox;

public class LineMoveable implements Moveable {
	protected PointBox point1, point2;
	private PointBoxAffineCombination centre;
	protected IntBox width;
	protected IntBox layer = new IntBox(0);
	private boolean visible = true;
	private boolean selected = false;
	private boolean preferRelativeMoving = true;

	public LineMoveable(PointBox point1, PointBox point2, IntBox width, IntBox layer) {
		this(point1, point2, width);
		this.layer = layer;
	}
	
	public LineMoveable(PointBox point1, PointBox point2, IntBox width) {
		this.point1 = point1;
		this.point2 = point2;
		centre = new PointBoxAffineCombination(new PointBox[] { point1, point2 });
		this.width = width;
	}
	
	public void setPoint(int i, PointBox pb) {
		if(i == 0) {
			point1 = pb;
		}
		if(i == 1) {
			point2 = pb;
		}
		centre = new PointBoxAffineCombination(new PointBox[] { point1, point2 });
	}
	
	public void setPoints(PointBox pb1, PointBox pb2){
		setPoint(0, pb1);
		setPoint(1, pb2);
	}
	
	public boolean contains(int x, int y) {
		return isInside(x,y);
	}

	private double pythagoras(double dx, double dy) {
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Uses the law of cosines: projection is the distance along the segment from point1 to the
	 * foot of the perpendicular from (x,y), and offset is the perpendicular distance. E.g. points
	 * (0,0) and (10,0), click (4,3): side 10, distance1 5, distance2 squared 45, projection
	 * (100+25-45)/20 = 4, offset 3, a hit when width is at least 3 and projection lies within
	 * 0..10.
	 */
	public boolean isInside(int x, int y) {
		double side = pythagoras(point1.getX() - point2.getX(), point1.getY() - point2.getY());
		double distance1 = pythagoras(x - point1.getX(), y - point1.getY());
		double distance2 = pythagoras(x - point2.getX(), y - point2.getY());
		double projection = (side * side + distance1 * distance1 - distance2 * distance2) / (2.0f * side);
		double offset = Math.sqrt(distance1 * distance1 - projection * projection);
		return offset <= width.get() && projection >= 0 && projection <= side;
	}

	/**
	 * Shifts by the gap between target and current centre, so (x,y) becomes the centre, not a
	 * corner.
	 */
	public void moveTo(int x, int y) {
		centre.moveRel(x - centre.getX(), y - centre.getY());
	}

	public void moveRel(int relX, int relY) {
		centre.moveRel(relX, relY);
	}

	public void paint(Graphics2D g) {
	}

	public void setLayer(int layer) {
		this.layer.set(layer);
	}

	public int getLayer() {
		return layer.get();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isPreferRelativeMoving() {
		return preferRelativeMoving;
	}

	public void setPreferRelativeMoving(boolean preferRelativeMoving) {
		this.preferRelativeMoving = preferRelativeMoving;
	}

	/**
	 * Tests the rectangle spanned by the two endpoints, not the line's width.
	 */
	public boolean isIn(RectBox rect){
		return new RectBox(point1, point2).isIn(rect);
	}

	/**
	 * Returns the centre, not the top-left corner.
	 */
	public PointBox getLeftTop(){
		return centre;
	}
	
}
