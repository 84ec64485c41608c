/*
 * Outlines the polygon defined by DecoreFillPolygon with a stroke, and exposes stroke and width,
 * which starts at 1. A hit means a point lies on one of its edges, including the closing edge from
 * last to first.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.LineMoveable;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

public class DecoreDrawPolygon extends DecoreFillPolygon {
	
	protected IntBox width = new IntBox(1);
	protected StrokeBox stroke = new StrokeBox();
	
	public DecoreDrawPolygon(RectBox main, PointBox [] points) {
		super(main, points);
		// Called after super so that the initialised width and stroke fields are the ones
		// registered.
		generateProperties();
	}

	public DecoreDrawPolygon(PointBox [] points) {
		super(points);
		generateProperties();
	}
	
	private void generateProperties() {
		addMetaProperty(new MetaProperty("stroke", stroke));
		addMetaProperty(new MetaProperty("width", width));
	}
	
	public void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.setStroke(stroke.getBasicStroke(width.get()));
		// Any exception raised while building or drawing the polygon is swallowed, so painting
		// just skips the shape.
		try {
			g.drawPolygon(getPolygon());
		} catch (Exception e) {	}
	}
	
	public boolean isInside(int x, int y) {
		// The closing edge is tested first. The same LineMoveable is then rewired to each
		// consecutive pair, so n points test n edges.
		LineMoveable lm = new LineMoveable(getPoint(0), getPoint(super.getCountOfPoints() - 1), width, layer);
		if (lm.isInside(x, y))
			return true;
		
		for (int i = 0; i < getCountOfPoints() - 1; i++) {
			lm.setPoint(0, getPoint(i));
			lm.setPoint(1, getPoint(i + 1));
			if (lm.isInside(x, y))
				return true;			
		}
		
		return false;
	}
	
}
