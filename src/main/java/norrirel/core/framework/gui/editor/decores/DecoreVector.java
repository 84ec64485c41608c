package norrirel.core.framework.gui.editor.decores;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.Drager;
import norrirel.core.framework.gui.editor.LineMoveable;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;

/**
 * Smerovy vektor od bodu 0 k bodu 1, kreslen jako sipka. Podle nej se nataci vzhled konce vazby.
 */
public class DecoreVector extends Decore {

	private LineMoveable lineMoveable;

	public DecoreVector(RectBox main) {
		this(main, new PointBoxRelative(main), new PointBoxRelative(main));
	}

	public DecoreVector(RectBox main, PointBox from, PointBox to) {
		super(new IntBox(0), new PointBox[] { from, to });
		// The hit tolerance is half a drager, as far as the arrow head reaches.
		lineMoveable = new LineMoveable(from, to, new IntBox(Drager.getSize() / 2));
	}

	public boolean isInside(int x, int y) {
		return lineMoveable.isInside(x, y);
	}

	public boolean isIn(RectBox rect) {
		return lineMoveable.isIn(rect);
	}

	/**
	 * Blue like DecorePoint, with a head of two strokes Drager.getSize() long at point 1.
	 */
	protected void paintDecore(Graphics2D g) {
		PointBox from = getPoint(0);
		PointBox to = getPoint(1);
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(1));
		g.drawLine(from.getX(), from.getY(), to.getX(), to.getY());
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		for (int i = -1; i <= 1; i += 2) {
			double a = angle + i * Math.PI / 6;
			g.drawLine(to.getX(), to.getY(), to.getX() - (int) (Drager.getSize() * Math.cos(a)),
					to.getY() - (int) (Drager.getSize() * Math.sin(a)));
		}
	}

}
