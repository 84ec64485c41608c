package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.LineMoveable;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * Line decore
 *
 */
public class DecoreLine extends Decore {

	private LineMoveable lineMoveable;

	protected IntBox width;
	protected StrokeBox stroke = new StrokeBox();
	protected ColorBox color = new ColorBox(0, 0, 0);
	
	/**
	 * Constructor for Decore line
	 *
	 * @param main
	 *            - Rect in relative coordinates for that decore
	 * @param width
	 *            - width of the line
	 */
	public DecoreLine(RectBox main, IntBox width) {
		// The layer defaults to 0.
		this(main, width, new IntBox(0));
	}
	
	public DecoreLine(RectBox main, IntBox width, IntBox layer) {
		super(layer, new PointBox[] { new PointBoxRelative(main), new PointBoxRelative(main) });
		this.width = width;
		
		// Hit testing and isIn are delegated to this LineMoveable. It is built over the same two
		// relative points and width box that are painted below. This is the form with no layer
		// argument.
		lineMoveable = new LineMoveable(super.getRelativePoint(0), super.getRelativePoint(1), width);
		
		generateProperties();
	}

	
	/**
	 * Returns if point (x,y) is inside element
	 * 
	 * @param x
	 *            - absolute x coordinate
	 * @param y
	 *            - absolute y coordinate
	 * @return if point (x,y) is inside element
	 */
	public boolean isInside (int x, int y) {
		return lineMoveable.isInside(x, y);
	}

	/**
	 * Draws the decore element of element
	 *
	 * @param g
	 *            - Graphics2D for drawing
	 */
	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.setStroke(stroke.getBasicStroke(width.get()));
		// Both ends come from the relative points, so the line follows main as it moves or
		// resizes.
		g.drawLine(super.getRelativePoint(0).getX(), super.getRelativePoint(0).getY(), 
				super.getRelativePoint(1).getX(), super.getRelativePoint(1).getY());
	}
	
	public boolean isIn(RectBox rect) {
		return lineMoveable.isIn(rect);
	}
	
	/**
	 * Exposes width, color and stroke as editable meta properties. Color starts as ColorBox(0, 0,
	 * 0).
	 */
	private void generateProperties() {
		super.addMetaProperty(new MetaProperty("width", width));
		super.addMetaProperty(new MetaProperty("color", color));
		super.addMetaProperty(new MetaProperty("stroke", stroke));
	}
	
}
