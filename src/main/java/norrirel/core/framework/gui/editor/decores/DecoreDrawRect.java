/*
 * Outlines a two-corner rectangle with a stroke, reusing DecoreFillRect's points and resize
 * handles. Four LineMoveable edges, built from derived corner points, make hit-testing respond
 * only on the border, not the interior.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.LineMoveable;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.IntBoxGetter;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxEmulateIntBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

public class DecoreDrawRect extends DecoreFillRect {
	protected IntBox width;
	
	protected StrokeBox stroke = new StrokeBox();
	
	public DecoreDrawRect(RectBox main, IntBox width) {
		// The main rectangle's own corners serve as the relative corner positions, on layer 0.
		this(main, main.getLeftTop(), main.getRightBottom(), width, new IntBox(0));
	}
	
	/**
	 * The initialiser runs after super(...) but before the constructor body, so the array exists
	 * when it is filled.
	 */
	private LineMoveable[] lineMoveables = new LineMoveable[4];
	
	public DecoreDrawRect(RectBox main, PointBox leftTop, PointBox rightBottom, IntBox width, IntBox layer) {
		super(layer, new PointBox[] { new PointBoxRelative(main, leftTop, true), new PointBoxRelative(main, rightBottom, true)});
		
		this.width = width;
		
		// rt takes x from point 1 and y from point 0, and lb does the reverse. Together with lt
		// and rb, these give all four corners.
		PointBox lt = new PointBoxEmulateIntBox(super.getRelativePoint(0)),
			rb = new PointBoxEmulateIntBox(super.getRelativePoint(1)),
			rt = new PointBox(new IntBoxGetter(super.getRelativePoint(1), IntBoxGetter.Axis.X),
					new IntBoxGetter(super.getRelativePoint(0), IntBoxGetter.Axis.Y)),
			lb = new PointBox(new IntBoxGetter(super.getRelativePoint(0), IntBoxGetter.Axis.X), 
					new IntBoxGetter(super.getRelativePoint(1), IntBoxGetter.Axis.Y));

		// The edges run top, right, bottom, then left, all sharing the decore's width and layer.
		lineMoveables[0] = new LineMoveable(lt, rt, width, layer);
		lineMoveables[1] = new LineMoveable(rt, rb, width, layer);
		lineMoveables[2] = new LineMoveable(lb, rb, width, layer);
		lineMoveables[3] = new LineMoveable(lt, lb, width, layer);

		generateProperties();
	}
	
	private void generateProperties() {
		super.addMetaProperty(new MetaProperty("width", width));
		super.addMetaProperty(new MetaProperty("stroke", stroke));
	}
	
	/**
	 * Only the border counts, so a click in the empty middle falls through to whatever lies below.
	 */
	public boolean isInside (int x, int y) {
		for (LineMoveable lm : lineMoveables)
			if (lm.isInside(x, y))
				return true;
		return false;
	}
	
	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.setStroke(stroke.getBasicStroke(width.get()));
		
		int x1 = getRelativePoint(0).getX();
		int y1 = getRelativePoint(0).getY();
		int x2 = getRelativePoint(1).getX();
		int y2 = getRelativePoint(1).getY();
		
		g.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}
}
