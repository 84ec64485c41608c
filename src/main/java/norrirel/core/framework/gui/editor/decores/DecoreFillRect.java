/*
 * Fills a rectangle between two corner points and gives it edge and corner resize handles.
 * Subclasses reuse the points, handles and colour, and only change painting and hit-testing. The
 * protected (layer, points) constructor lets subclasses supply their own corner points and still
 * get handles and the colour property.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.Drager;
import norrirel.core.framework.gui.editor.Element;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.IntBoxAdd;
import norrirel.core.metamodel.propertydata.IntBoxGetter;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxAffineCombination;
import norrirel.core.metamodel.propertydata.PointBoxEmulateIntBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;

public class DecoreFillRect extends Decore {
	
	/**
	 * These are corner views built by createResizeDragers from points 0 and 1, shared by the edge
	 * and corner handles.
	 */
	protected PointBox lt, lb, rt, rb;

	protected ColorBox color = new ColorBox();
	
	/**
	 * This constructor creates no points, handles or properties.
	 */
	protected DecoreFillRect() { }
	
	protected DecoreFillRect(IntBox layer, PointBox[] points) {
		super(layer, points);
		createResizeDragers();
		
		generateProperties();
	}
	
	public DecoreFillRect(RectBox main) {
		this(main, main.getLeftTop(), main.getRightBottom(), new IntBox(0));
	}
	
	public DecoreFillRect(RectBox main, PointBox leftTop, PointBox rightBottom, IntBox layer) {
		super(layer, new PointBox[] {
				new PointBoxRelative(main, leftTop, true), 
				new PointBoxRelative(main, rightBottom, true)
				});
		
		createResizeDragers();
				
		generateProperties();
	}
	
	private void generateProperties() {
		// Element instances skip the colour property.
		if (!(this instanceof Element))
			super.addMetaProperty(new MetaProperty("color", color));
	}
	
	/**
	 * Each edge handle is an affine combination of that edge's two corners. Movement is limited to
	 * VERTICAL for the top and bottom edges and HORIZONTAL for the sides. The two corners with no
	 * stored point get handles built from lt's and rb's axis boxes.
	 */
	protected void createResizeDragers() {
		lt = new PointBoxEmulateIntBox(super.getPoint(0)); 
		rb = new PointBoxEmulateIntBox(super.getPoint(1));
		rt = new PointBox(new IntBoxGetter(super.getPoint(1), IntBoxGetter.Axis.X),
				new IntBoxGetter(super.getPoint(0), IntBoxGetter.Axis.Y));
		lb = new PointBox(new IntBoxGetter(super.getPoint(0), IntBoxGetter.Axis.X), 
				new IntBoxGetter(super.getPoint(1), IntBoxGetter.Axis.Y));

		//resize top edge
		super.addDrager(new PointBoxAffineCombination(PointBox.AllowedChange.
				VERTICAL, new PointBox[]{lt,rt}));
		//resize left edge
		super.addDrager(new PointBoxAffineCombination(PointBox.AllowedChange.
				HORIZONTAL, new PointBox[]{lt,lb}));
		//resize right edge
		super.addDrager(new PointBoxAffineCombination(PointBox.AllowedChange.
				HORIZONTAL, new PointBox[]{rt,rb}));
		//resize bottom edge
		super.addDrager(new PointBoxAffineCombination(PointBox.AllowedChange.
				VERTICAL, new PointBox[]{lb,rb}));

		//resize corner lb
		super.addDrager(new PointBox(lt.getIntBoxX(), rb.getIntBoxY()));
		//resize corner rt
		super.addDrager(new PointBox(rb.getIntBoxX(), lt.getIntBoxY()));
		
		// IntBoxAdd puts every handle one layer above the shape, so handles take precedence over
		// the body they resize.
		for (Drager d : dragers)
			d.setLayer(new IntBoxAdd(layer, 1));
		
	}
	
	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		
		int x1 = getRelativePoint(0).getX();
		int y1 = getRelativePoint(0).getY();
		int x2 = getRelativePoint(1).getX();
		int y2 = getRelativePoint(1).getY();
		
		g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}
	
	/**
	 * A new RectBox is built on each call from points 0 and 1, so it reflects their current
	 * positions.
	 */
	public RectBox getRectBox() {
		return new RectBox(getPoint(0), getPoint(1));
	}
	
	public boolean isInside (int x, int y) {
		return getRectBox().isInside(x, y);
	}
	
	public boolean isIn(RectBox rect) {
		return getRectBox().isIn(rect);
	}
	
}
