/*
 * Outlines an ellipse inside the same two-corner box that DecoreFillOval fills, adding stroke and
 * width properties. Hit-testing treats the outline as a band as thick as the width, centred on the
 * ellipse.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

public class DecoreDrawOval extends DecoreFillOval {
	protected IntBox width;
	
	protected StrokeBox stroke = new StrokeBox();
	
	public DecoreDrawOval(RectBox main, IntBox width) {
		super(main);
		
		this.width = width;
		
		// This runs here rather than in the superclass, because the stroke field gets its value
		// only after super(...) returns.
		generateProperties();
	}
	
	public DecoreDrawOval(RectBox main, PointBox leftTop, PointBox rightBottom, IntBox width, IntBox layer) {
		super(main, leftTop, rightBottom, layer);
		
		this.width = width;
		
		generateProperties();
	}
	
	private void generateProperties() {
		super.addMetaProperty(new MetaProperty("stroke", stroke));
		super.addMetaProperty(new MetaProperty("width", width));		
	}
	
	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.setStroke(stroke.getBasicStroke(width.get()));
		
		int x1 = getRelativePoint(0).getX();
		int y1 = getRelativePoint(0).getY();
		int x2 = getRelativePoint(1).getX();
		int y2 = getRelativePoint(1).getY();
		
		// min and abs keep the box valid when the corners are dragged past each other.
		g.drawOval(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	/**
	 * This hits the ring between the ellipse grown by the width and the one shrunk by it. Each
	 * radius changes by width/2, so the ring matches the stroke drawn centred on the outline.
	 */
	public boolean isInside (int x, int y) {
		return isInside(x, y, width.get()) && !isInside(x, y, -width.get());
	}
}
