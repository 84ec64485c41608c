package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import norrirel.core.framework.gui.editor.Drager;
import norrirel.core.metamodel.MetaProperty;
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
		int n = getCountOfPoints() - 1;
		PointBox[] out = new PointBox[n];
		for (int i = 0; i < n; i++) out[i] = getPoint(i);
		setPoints(out);
		final Drager d = dragers.remove(dragers.size() - 1);
		moveables.removeIf(lb -> lb.get() == d);
		final String name = "point[" + n + "]";
		metaProperties.removeIf(mp -> mp.getName().equals(name));
		properties.removeIf(p -> p.getName().equals(name));
	}

	/**
	 * A loaded "point[n]" meta property also becomes a vertex with its drager.
	 */
	public void load(Loader sub) {
		super.load(sub);
		if (sub instanceof MetaProperty && ((MetaProperty) sub).getData() instanceof PointBox) {
			PointBox pb = (PointBox) ((MetaProperty) sub).getData();
			addPoint(pb);
			addDrager(pb);
		}
	}

	public boolean isInside(int x, int y) {
		return getPolygon().contains(x, y);
	}

	public boolean isIn(RectBox rect) {
		Rectangle r = getPolygon().getBounds();
		return new RectBox(new PointBox(r.x, r.y), new PointBox(r.x + r.width, r.y + r.height)).isIn(rect);
	}

	protected void paintDecore(Graphics2D g) {
		g.setColor(color.getColor());
		g.fillPolygon(getPolygon());
	}

}
