/*
 * Draws a small square handle centred on a PointBox, drawn only once made visible, with one size
 * shared by every instance. Moves change the given centre point in place between
 * UndoManager.beforeChange and afterChange. The handle always reports the largest layer and
 * ignores setLayer, and equality depends only on the centre point.
 */
package norrirel.core.framework.gui.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

/**
 * A small square handle shown in the diagram.
 */
public class Drager implements Moveable {

	/**
	 * This field is static, so setSize resizes every handle at once.
	 */
	private static int size = 6;
	private Color BORDER = Color.BLACK;

	private Color backgroundColor;

	private PointBox centre;
	private IntBox layer = new IntBox(0);
	private boolean selected = false;
	private boolean visible = false;
	private boolean preferRelativeMoving = true;
	
	public Drager(PointBox centre) {
		this.centre = centre;
		backgroundColor = Color.YELLOW;
	}
	
	public Drager(PointBox centre, Color backgroundColor) {
		this.centre = centre;
		this.backgroundColor = backgroundColor;
	}
	
	/**
	 * The layer passed in goes to setLayer, which discards it.
	 */
	public Drager(PointBox centre, IntBox layer) {
		this(centre);
		setLayer(layer);
	}
	
	public Drager(PointBox centre, IntBox layer, Color backgroundColor) {
		this(centre, backgroundColor);
		setLayer(layer);
	}
	
	public static void setSize(int size) {
		Drager.size = size;
	}
	
	public static int getSize() {
		return size;
	}

	public int getLeft() {
		// This uses integer division: with size 6 and a centre x of 10, the left edge is 7.
		return centre.getX() - size / 2;
	}

	public int getTop() {
		return centre.getY() - size / 2;
	}

	public PointBox getPosition() {
		return centre;
	}

	@Override
	public void moveRel(int relX, int relY) {
		// The centre is mutated in place, so the change must sit between these two calls.
		UndoManager.beforeChange(centre);
		centre.moveRel(relX, relY);
		UndoManager.afterChange(centre);
	}

	@Override
	public void moveTo(int x, int y) {
		UndoManager.beforeChange(centre);
		centre.set(x,y);
		UndoManager.afterChange(centre);
	}

	/**
	 * @see norrirel.core.framework.gui.editor.PaintLayerInterface#paint(Graphics2D)
	 */
	public void paint(Graphics2D g) {
		if(!isVisible())
			return;
		g.setStroke(new BasicStroke(1));
		g.setColor(backgroundColor);

		g.fillRect(getLeft(), getTop(), size, size);
		g.setColor(BORDER);
		// drawRect covers size + 1 pixels, so the border reaches one pixel past the fill on the
		// right and bottom.
		g.drawRect(getLeft(), getTop(), size, size);
	}

	public boolean isInside(int x, int y) {
		// Both bounds are inclusive and match the outline: with left 7 and size 6, x from 7 to 13
		// hits. Visibility is not checked here; contains adds that.
		return x >= getLeft() && y >= getTop() && x <= getLeft() + size
				&& y <= getTop() + size;
	}
	

	public RectBox getRectBox() {
		return new RectBox(new PointBox(getLeft(), getTop()), new PointBox(
				getLeft() + size, getTop() + size));
	}

	/** Ignored: a Drager is always painted on the topmost layer. */
	public void setLayer(IntBox layer) {
	}

	public void setLayer(int layer) {
	}

	public int getLayer() {
		// Returning the largest int means no other item can report a higher layer.
		return Integer.MAX_VALUE;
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

	public boolean contains(int x, int y) {
		return isVisible() && isInside(x, y);
	}

	public boolean isPreferRelativeMoving() {
		return preferRelativeMoving;
	}

	public void setPreferRelativeMoving(boolean preferRelativeMoving) {
		this.preferRelativeMoving = preferRelativeMoving;
	}

	public boolean isIn(RectBox rect) {
		return getRectBox().isIn(rect);
	}

	public PointBox getLeftTop() {
		// This returns the centre itself, not the top-left corner computed by getLeft and getTop.
		return centre;
	}

	@Override
	public boolean equals(Object o) {
		// Colour, visibility and selection play no part, so two handles at the same point are
		// equal.
		if(o instanceof Drager) {
			Drager d = (Drager)o;
			return d.getPosition().equals(getPosition());
		}
		return false;
	}
}
