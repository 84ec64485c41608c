/*
 * Extends RectBox with the state the editor needs to move a rectangle: a layer held in an IntBox,
 * plus flags for selected, visible and relative moving. Hit testing and moving go through RectBox,
 * and painting draws nothing.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;

import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class RectBoxMoveable extends RectBox implements Moveable {

	/**
	 * Each instance gets its own IntBox with layer 0. The three-argument constructor swaps in the
	 * caller's box, and setLayer then writes into that shared box.
	 */
	protected IntBox	layer			= new IntBox(0);
	private boolean		selected		= false;
	private boolean		visible			= true;
	private boolean		preferRelativeMoving	= true;

	public RectBoxMoveable(PointBox leftTop, PointBox rightBottom, IntBox layer) {
		this(leftTop, rightBottom);
		// The layer box passed in replaces the default one.
		this.layer = layer;
	}

	public RectBoxMoveable(PointBox leftTop, PointBox rightBottom) {
		super(leftTop, rightBottom);
	}

	/**
	 * Equal only when all three flags, the layer and the rectangle all match, so two boxes that
	 * differ only in selection are not equal.
	 */
	public boolean equals(Object o) {
		if (o instanceof RectBoxMoveable) {
			RectBoxMoveable rbm = (RectBoxMoveable) o;
			return rbm.selected == selected && rbm.visible == visible
					&& rbm.preferRelativeMoving == preferRelativeMoving && rbm.layer.equals(layer)
					&& super.equals(rbm);
		}
		return false;
	}

	public boolean contains(int x, int y) {
		return isInside(x, y);
	}

	public void moveTo(int x, int y) {
		// The offset is taken from the current left/top; both corners move by it.
		moveRel(x - getLeft(), y - getTop());
	}

	public void moveRel(int relX, int relY) {
		super.moveRel(relX, relY);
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

	public void paint(Graphics2D g) {
	}
}
