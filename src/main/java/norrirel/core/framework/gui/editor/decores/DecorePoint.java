/*
 * Marks a single point as a cross of handle size, drawn white under blue so it shows on both light
 * and dark backgrounds. Hit-testing and containment both delegate to the first drager.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.Drager;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;

/**
 * Point decore, drawn as a cross
 *
 */
public class DecorePoint extends Decore {

	/**
	 * Constructor for point decore
	 * 
	 * @param main
	 *            - Rect in relative coordinates for that decore
	 */
	public DecorePoint(RectBox main) {
		// The point is relative to main on layer 0. The second constructor uses the given PointBox
		// directly.
		super(new IntBox(0), new PointBox[] { new PointBoxRelative(main) });
	}

	public DecorePoint(RectBox main, PointBox pb) {
		super(new IntBox(0), new PointBox[] { pb });
	}

	public boolean isInside(int x, int y) {
		return dragers.get(0).isInside(x, y);
    }
    
	/**
	 * Hidden points paint nothing. Handles are drawn only while selected, and the cross always
	 * goes on top of them.
	 */
	public void paint(Graphics2D g) {
		if (!isVisible())
            return;
        
        // draw dragers
        if (isSelected())
            for (Drager d : dragers)
                d.paint(g);

		paintDecore(g);
	}
	
	/**
	 * Draws the element
	 * 
	 * @param g
	 *            - Graphics2D for drawing
	 */
    protected void paintDecore(Graphics2D g) {
		PointBox pb = getRelativePoint(0);

		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(2));
		// The diagonals span Drager.getSize() centred on the point. A size of 8 runs from (x-4,
		// y-4) to (x+4, y+4).
		g.drawLine(pb.getX() - Drager.getSize() / 2, pb.getY() - Drager.getSize() / 2, pb.getX() + Drager.getSize() / 2,
				pb.getY() + Drager.getSize() / 2);
		g.drawLine(pb.getX() + Drager.getSize() / 2, pb.getY() - Drager.getSize() / 2, pb.getX() - Drager.getSize() / 2,
				pb.getY() + Drager.getSize() / 2);

		// The same two lines are repeated thinner in blue over the 2-pixel white ones, so a white
		// edge surrounds them.
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(1));
		g.drawLine(pb.getX() - Drager.getSize() / 2, pb.getY() - Drager.getSize() / 2, pb.getX() + Drager.getSize() / 2,
				pb.getY() + Drager.getSize() / 2);
		g.drawLine(pb.getX() + Drager.getSize() / 2, pb.getY() - Drager.getSize() / 2, pb.getX() - Drager.getSize() / 2,
				pb.getY() + Drager.getSize() / 2);

	}
	
	public boolean isIn(RectBox rect) {
		return dragers.get(0).getRectBox().isIn(rect);
	}
	
}
