/*
 * Paints a filled polygon in the colour of the "color" meta property, with vertices that are
 * PointBoxes held by Decore. getPolygon builds a new java.awt.Polygon from the current points on
 * every call, and painting, hit testing and the selection-rectangle test all use it, so moved
 * points take effect at once. load appends a vertex and a drager for each loaded PointBox meta
 * property, and removeLastPoint takes the last point out of the point array, dragers, moveables,
 * meta properties and properties together, so these lists stay in step.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;

import norrirel.core.framework.gui.editor.Drager;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

/**
 * Vyplneny mnohouhelnik. Kazdy vrchol je metaproperty "point[n]" s vlastnim tahlem.
 */
public class DecoreFillPolygon extends Decore {

	protected ColorBox color = new ColorBox();

	public DecoreFillPolygon(RectBox main, PointBox[] points) {
		this(points);
	}

	public DecoreFillPolygon(PointBox[] points) {
		super(new IntBox(0), points);
		addMetaProperty(new MetaProperty("color", color));
	}

	public Polygon getPolygon() {
		Polygon out = new Polygon();
		for (int i = 0; i < getCountOfPoints(); i++) {
			out.addPoint(getPoint(i).getX(), getPoint(i).getY());
		}
		return out;
	}

	/**
	 * Drops the last point together with its drager and its "point[n]" property.
	 */
	public void removeLastPoint() {
		// n is both the new count and the index of the dropped point: with 4 points n = 3, points
		// 0 to 2 are kept and "point[3]" is removed. With no points n is -1 and the array
		// allocation throws, so at least one point must exist.
		int n = getCountOfPoints() - 1;
		PointBox[] out = new PointBox[n];
		for (int i = 0; i < n; i++) out[i] = getPoint(i);
		setPoints(out);
		// The last drager is taken to be the one of the last point, which holds when points and
		// dragers are added in pairs as in load.
		Drager d = dragers.remove(dragers.size() - 1);
		String name = "point[" + n + "]";
		// moveables holds LayerBox wrappers, so the drager is found by identity of the wrapped
		// object.
		for (Iterator<LayerBox> i = moveables.iterator(); i.hasNext();) if (i.next().get() == d) i.remove();
		for (Iterator<MetaProperty> i = metaProperties.iterator(); i.hasNext();) if (i.next().getName().equals(name)) i.remove();
		for (Iterator<Property> i = properties.iterator(); i.hasNext();) if (i.next().getName().equals(name)) i.remove();
	}

	/**
	 * A loaded "point[n]" meta property also becomes a vertex with its drager.
	 */
	public void load(Loader sub) {
		super.load(sub);
		// Other meta properties are handled by super.load alone; each PointBox becomes the next
		// vertex in load order.
		if (sub instanceof MetaProperty && ((MetaProperty) sub).getData() instanceof PointBox) {
			PointBox pb = (PointBox) ((MetaProperty) sub).getData();
			addPoint(pb);
			addDrager(pb);
		}
	}

	public boolean isInside(int x, int y) {
		// java.awt.Polygon uses the even-odd rule, so where a self-crossing outline overlaps
		// itself, points test as outside.
		return getPolygon().contains(x, y);
	}

	public boolean isIn(RectBox rect) {
		Rectangle r = getPolygon().getBounds();
		// Only the bounding box is tested, so the polygon counts as inside whenever its bounds lie
		// in rect.
		return new RectBox(new PointBox(r.x, r.y), new PointBox(r.x + r.width, r.y + r.height)).isIn(rect);
	}

	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.fillPolygon(getPolygon());
	}

}
