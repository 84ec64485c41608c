/*
 * Fills the ellipse inscribed in DecoreFillRect's two-corner box and hit-tests against its
 * equation. The width-adjusted test is the basis of DecoreDrawOval's ring test.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class DecoreFillOval extends DecoreFillRect {
	
	public DecoreFillOval(RectBox main) { 
		super(main);
	}
	
	public DecoreFillOval(RectBox main, PointBox leftTop, PointBox rightBottom, IntBox layer) {
		super(main, leftTop, rightBottom, layer);
	}

	
	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		
		int x1 = getRelativePoint(0).getX();
		int y1 = getRelativePoint(0).getY();
		int x2 = getRelativePoint(1).getX();
		int y2 = getRelativePoint(1).getY();
		
		g.fillOval(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}
	
	// Tests the point against the ellipse grown (or shrunk, if negative) by width
	protected boolean isInside(double x, double y, double width) {
		// Scaling dx by width/height turns the ellipse into a circle of radius (height+width)/2.
		// For example, a 40x20 box with width 0 gives mul=2, so a point 20 right of centre scales
		// to 10 and 100 ≤ 100 is a hit.
		RectBox rect = getRectBox();
		// A zero adjusted height or width would make the division degenerate, so such a point
		// never hits.
		if (rect.getHeight() + width == 0)
			return false;
		if (rect.getWidth() + width == 0)
			return false;
		double mul = (rect.getWidth() + width) / (rect.getHeight() + width);
		double dx = rect.getCentre().getX() - x;
		double dy = rect.getCentre().getY() - y;
 		dx /= mul;
		return dx * dx + dy * dy <= (width + rect.getHeight()) * (width + rect.getHeight()) / 4.;
	}
	
	public boolean isInside (int x, int y) {
		return isInside(x, y, 0);
	}
}
