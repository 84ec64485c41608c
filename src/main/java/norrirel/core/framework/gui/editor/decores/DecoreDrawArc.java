/*
 * Draws a circular arc through three points that sit relative to the main rectangle. The
 * constructor places the points as percentage offsets inside that rectangle, and getCentre finds
 * the circle through them. paintDecore turns each point into an angle around that centre. drawArc
 * then picks the start angle and sweep so the arc passes through the middle point. isInside and
 * isIn reuse the two bounding rectangles spanned by consecutive points for quick rejection and
 * containment.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

public class DecoreDrawArc extends Decore {
	protected IntBox width;
	protected StrokeBox stroke = new StrokeBox();
	protected ColorBox color = new ColorBox();
	
	public DecoreDrawArc(RectBox main, IntBox width) {
		this(main, width, new IntBox(0));
	}
	
	public DecoreDrawArc(RectBox main, IntBox width, IntBox layer) {
		// Each of the three points is relative to main, so the arc follows the rectangle when it
		// moves or resizes.
		super(layer, new PointBox[] { new PointBoxRelative(main), new PointBoxRelative(main), new PointBoxRelative(main) });
		this.width = width;

		// Deltas switch to percentages before the offsets below are set, so 0.25 means a quarter
		// of the rectangle rather than a quarter pixel.
		for (int i = 0; i < super.getCountOfRelativePoints(); i++) {
			super.getRelativePoint(i).setDeltaInPercents();
		}
		super.getRelativePoint(1).toRight();
		super.getRelativePoint(1).setDeltaX(0.25);
		super.getRelativePoint(1).setDeltaY(0.25);
		super.getRelativePoint(2).toRight();
		super.getRelativePoint(2).toBottom();
		
		generateProperies();
	}
	
	private void generateProperies() {
		super.addMetaProperty(new MetaProperty("color", color));
		// The colour is always exposed, while stroke and width are exposed only when this instance
		// is not a DecoreFillArc.
		if (!(this instanceof DecoreFillArc)) {
			super.addMetaProperty(new MetaProperty("stroke", stroke));
			super.addMetaProperty(new MetaProperty("width", width));
		}
	}
	
	// Centre of the circle through the three relative points
	public PointBox getCentre() {
		int x0 = getRelativePoint(0).getX();
		int y0 = getRelativePoint(0).getY();
		int x1 = getRelativePoint(1).getX();
		int y1 = getRelativePoint(1).getY();
		int x2 = getRelativePoint(2).getX();
		int y2 = getRelativePoint(2).getY();
		// D, Dk and Dl come from the two perpendicular-bisector equations. The centre is the
		// midpoint of p0-p1 moved k times along (y1-y0, x0-x1). For example, (0,0),(2,0),(2,2)
		// gives D=16, Dk=-8, k=-0.5 and centre (1,1).
		double D  = 2*(y0-y1) * 2*(x2-x1) - 2*(y1-y2) * 2*(x1-x0);
		double Dk = (x0-x2) * 2*(x2-x1) - 2*(y1-y2) * (y0-y2);
		double Dl = 2*(y0-y1) * (y0-y2) - (x0-x2) * 2*(x1-x0);
		// Collinear or coinciding points give D = 0, and a double division by it throws nothing.
		if (D == 0) return getRelativePoint(0);
		
		try{		
			double k = Dk / D;
			return new PointBox((int)((x0+x1)/2. + k*(y1-y0)), (int)((y0+y1)/2. + k*(x0-x1)));
		} catch (Exception e) {	}
		try{
			double l = Dl / D;
			return new PointBox((int)((x1+x2)/2. + l*(y1-y2)), (int)((y1+y2)/2. + l*(x2-x1)));
		} catch (Exception e) {	}
		
		return getRelativePoint(0);
	}
	
	private double pythagoras(double a, double b) {
		return Math.sqrt(a*a + b*b);
	}
	
	/**
	 * The rectangle test rejects points far from the arc cheaply. A point passes if it lies within
	 * the radius, or outside it by less than half the width.
	 */
	public boolean isInside (int x, int y) {
		if (!new RectBox(super.getRelativePoint(0), super.getRelativePoint(1)).isInside(x, y)
			&& !new RectBox(super.getRelativePoint(1), super.getRelativePoint(2)).isInside(x, y))
			return false;
		
		PointBox centre = getCentre();
		return 2
			* (pythagoras(centre.getX() - x, centre.getY() - y) 
			- pythagoras(getRelativePoint(0).getX() - centre.getX(), getRelativePoint(0).getY() - centre.getY()))
			< width.get();
	}
		
	/**
	 * Returns the angle around the centre in radians, within 0 to 2π. It negates dy because screen
	 * y grows downward. For example, dx=-1, dy=1 gives atan(-1)+π = 3π/4.
	 */
	protected double getAngle (int px, int py) {
		PointBox centre = getCentre();

		int dx = px - centre.getX();
		int dy = -(py - centre.getY());
		double angle;
		// atan cannot take dx=0, so straight up and straight down are set by hand. A point exactly
		// on the centre gets angle 0.
		if (dx == 0) {
			if (dy > 0)
				angle = 0.5*Math.PI;
			else if (dy == 0)
				angle = 0;
			else 
				angle = -0.5*Math.PI;
		} else {
			angle = Math.atan(((double) dy)/dx);
			if (dx < 0)
				angle += Math.PI;
		}
		while (angle < 0)
			angle += 2 * Math.PI;
		
		while (angle > 2 * Math.PI)
			angle -= 2 * Math.PI;
		
		return angle;
	}
	
	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.setStroke(stroke.getBasicStroke(width.get()));
		
		PointBox centre = getCentre();
		
		// The radius is measured to point 0 only. Halving the truncated diameter keeps the square
		// centred: r=10.7 gives diag 21 and radius 10.
		double radiusDouble = pythagoras(centre.getX() - getRelativePoint(0).getX(), centre.getY() - getRelativePoint(0).getY());
		int diag = (int)( 2 * radiusDouble);
		int radius = diag / 2;
		
		int [] angles = new int[3];
		for (int i = 0; i < 3; i++) {
			// Angles are truncated to whole degrees, because drawArc matches them with exact
			// integer comparisons.
			angles[i] = (int) ( 180 * getAngle(super.getPoint(i).getX(), super.getPoint(i).getY()) / Math.PI );
		}
			
		drawArc(g, centre.getX() - radius, centre.getY() - radius, diag, diag, angles[0], angles[1], angles[2]);
	}
	
	private int correctAngle(int angle) {
		while (angle < 0) angle += 360;
		while (angle >= 360) angle -= 360;
		return angle;
	}
	
	/**
	 * Starting at a1, it walks one full turn in 1° steps, counter-clockwise. If a2 is met before
	 * a3, the arc runs from a1 with sweep a3-a1. Otherwise a2 lies on the other side, so it draws
	 * from a3 back round to a1. For example, 10,90,180 gives start 10, sweep 170, while 10,270,180
	 * gives start 180, sweep 190.
	 */
	protected void drawArc(Graphics2D g, int x, int y, int w, int h, int a1, int a2, int a3) {
		int c = 1;
		int angleSum = 0;
		for (int i = a1; i < a1 + 360; i++) {
			if (c == 1 && correctAngle(i) == a2) c++;
			if (c == 2 && correctAngle(i) == a3) c++;
			if (c == 3) { 
				angleSum = i - a1;
				break;
			}
		}
		if (c != 3) {
			for (int i = a3; i < a3 + 360; i++) if (correctAngle(i) == a1) {
				angleSum = i - a3;
				break;
			}
			drawArc(g, x, y, w, h, a3, angleSum);
			return;
		}
		drawArc(g, x, y, w, h, a1, angleSum);
	}
	
	/**
	 * Graphics2D.drawArc reads both angles in degrees, with a positive sweep running
	 * counter-clockwise.
	 */
	protected void drawArc(Graphics2D g, int x, int y, int w, int h, int a1, int a2) {
		g.drawArc(x, y, w, h, a1, a2);
	}
	
	public boolean isIn(RectBox rect) {
		return new RectBox(super.getRelativePoint(0), super.getRelativePoint(1)).isIn(rect)
			&& new RectBox(super.getRelativePoint(1), super.getRelativePoint(2)).isIn(rect);
	}

}
