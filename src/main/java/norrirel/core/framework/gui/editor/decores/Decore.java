/*
 * Base for shapes drawn in the editor. It holds the shape's points, a Drager handle per point, a
 * layer and selection and visibility flags, and exposes these as named properties. Subclasses
 * supply hit testing and drawing. The object also reads itself from elements through startElement,
 * load and endElement, and toString writes a matching form whose type attribute create turns back
 * into an instance.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norrirel.core.framework.gui.MenuContainer;
import norrirel.core.framework.gui.MenuContainerInterface;
import norrirel.core.framework.gui.editor.Drager;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.Moveable;
import norrirel.core.framework.gui.editor.MoveableContainerInterface;
import norrirel.core.framework.other.MetaPropertiesContainerInterface;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.framework.other.SortedList;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.IntBoxAdd;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.PropertyDataControler;
import norrirel.core.metamodel.propertydata.RectBox;

public abstract class Decore extends PropertyData
implements Moveable, MoveableContainerInterface, PropertiesContainerInterface, MetaPropertiesContainerInterface, MenuContainerInterface, Loader {

	private PointBox[] points;
	protected SortedList<LayerBox> moveables;
	/**
	 * The public constructor and addProperty build these in the same order as points, one per
	 * point.
	 */
	protected Vector<Drager> dragers;
	protected IntBox layer;
	private BooleanBox selected, visible, preferRelativeMoving;

	/**
	 * Every meta-property also lands here through addMetaProperty, as its getAsProperty view.
	 */
	protected LinkedList<Property> properties;
	protected LinkedList<MetaProperty> metaProperties;

	/**
	 * Used by copy. This constructor creates no points, adds no LayerBox for the shape to
	 * moveables, and makes a fresh layer box set to 0.
	 */
	protected Decore() {
		moveables = new SortedList<LayerBox>();
		dragers = new Vector<Drager>();
		selected = new BooleanBox(false);
		visible = new BooleanBox(true);
		preferRelativeMoving = new BooleanBox(true);
		points = new PointBox[0];
		layer = new IntBox(0);
		generateProperties();
	}

	public Decore(IntBox layer, PointBox[] points) {
		moveables = new SortedList<LayerBox>();
		dragers = new Vector<Drager>();
		selected = new BooleanBox(false);
		visible = new BooleanBox(true);
		preferRelativeMoving = new BooleanBox(true);
		this.points = points;
		this.layer = layer;
		moveables.add(new LayerBox(this));
		for (PointBox p : points) addDrager(p);
		generateProperties();
	}

	/**
	 * Grows the array by one copy on each call. Unlike addProperty, it adds no handle or property.
	 */
	public void addPoint(PointBox p) {
		PointBox[] out = new PointBox[points.length+1];
		for (int i=0;i<points.length;i++) out[i] = points[i];
		out[points.length] = p;
		points = out;
	}

	protected void setPoints(PointBox[] points) {
		this.points = points;
	}

	public void addDrager(PointBox p) {
		addDrager(dragers.size(), p);
	}

	protected void addDrager(int index, PointBox p) {
		// The handle gets the shared layer box rather than its current number, and it is also
		// added to moveables.
		Drager d = new Drager(p, new IntBoxAdd(layer, 1));
		dragers.add(index, d);
		moveables.add(new LayerBox(d));
	}

	protected Drager getDrager(int i) {
		return dragers.get(i);
	}

	/**
	 * While the shape is selected, a hit on any handle counts even outside the shape.
	 */
	public boolean contains(int x, int y) {
		if (isSelected()) {
			for (Drager d: dragers) {
				if (d.isInside(x, y)) return true;
			}
		}
		return isInside(x, y);
	}

	public int getCountOfPoints() {
		return points.length;
	}

	public PointBox getPoint(int i) {
		return points[i];
	}

	public int getCountOfRelativePoints() {
		int out = 0;
		for (PointBox pb: points) {
			if (pb instanceof PointBoxRelative) out++;
		}
		return out;
	}

	/**
	 * Counts from zero among PointBoxRelative points only; for example, points [P, R, P, R] with
	 * nr=1 return the entry at index 3. Returns null when there are fewer relative points.
	 */
	public PointBoxRelative getRelativePoint(int nr) {
		int i=0;
		for (int j=0; i<=nr && j<points.length; j++) {
			if (points[j] instanceof PointBoxRelative) {
				if (i==nr) return (PointBoxRelative)points[j];
				i++;
			}
		}
		return null;
	}

	abstract public boolean isInside(int x, int y);

	public PointBox getLeftTop() {
		return points[0];
	}

	/**
	 * Shifts every point by the offset of the first point; for example, with the first at (10,20),
	 * moveTo(15,20) moves all points by (5,0). With no points, points[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void moveTo(int x, int y) {
		moveRel(x - points[0].getX(), y - points[0].getY());
	}

	public void moveRel(int relX, int relY) {
		for (PointBox p: points) {
			p.moveRel(relX, relY);
		}
	}

	public void setLayer(int layer) {
		this.layer.set(layer);
	}

	public int getLayer() {
		return layer.get();
	}

	public void setSelected(boolean selected) {
		this.selected.set(selected);
		for (Drager d: dragers) {
			d.setVisible(selected);
			d.setSelected(selected);
		}
	}

	public boolean isSelected() {
		return selected.get();
	}

	public void setVisible(boolean visible) {
		this.visible.set(visible);
	}

	public boolean isVisible() {
		return visible.get();
	}

	public void setPreferRelativeMoving(boolean preferRelativeMoving) {
		this.preferRelativeMoving.set(preferRelativeMoving);
	}

	public boolean isPreferRelativeMoving() {
		return preferRelativeMoving.get();
	}

	abstract protected void paintDecore(Graphics2D g);

	public void paint(Graphics2D g) {
		if (!isVisible()) return;
		paintDecore(g);
		if (isSelected()) {
			for (Drager d: dragers) {
				d.paint(g);
			}
		}
	}

	/**
	 * Returns a new list, so callers can add or remove entries without changing moveables; the
	 * LayerBox objects themselves are shared.
	 */
	@SuppressWarnings("unchecked")
	public SortedList<LayerBox> getMoveables() {
		SortedList<LayerBox> out = new SortedList<LayerBox>();
		out.addAll(moveables);
		return out;
	}

	/**
	 * Goes through getProperties, so each count or index call re-sorts the list by name.
	 */
	public int getCountOfProperties() {
		return getProperties().size();
	}

	public int getCountOfMetaProperties() {
		return getMetaProperties().size();
	}

	public Property getProperty(int i) {
		return getProperties().get(i);
	}

	public MetaProperty getMetaProperty(int i) {
		return getMetaProperties().get(i);
	}

	/**
	 * Only points, layer and visible are exposed; selected and preferRelativeMoving stay internal.
	 * Points are named point[0], point[1] and so on, in array order.
	 */
	private void generateProperties() {
		properties = new LinkedList<Property>();
		metaProperties = new LinkedList<MetaProperty>();
		int i = 0;
		for (PointBox pb: points) {
			addMetaProperty(new MetaProperty("point[" + i++ + "]", pb));
		}
		addMetaProperty(new MetaProperty("layer", layer));
		addMetaProperty(new MetaProperty("visible", visible));
	}

	/**
	 * Sorts in place by name on every call, so getProperty(i) follows name order. For example,
	 * "layer" < "point[0]" < "visible", and "point[10]" sorts before "point[2]". A property
	 * without a name sorts as "null".
	 */
	public List<Property> getProperties() {
		Collections.sort(properties, new Comparator() {
			public int compare(Object o1, Object o2) {
				Property p = (Property) o1;
				Property p2 = (Property) o2;
				return String.valueOf(p.getName()).compareTo(String.valueOf(p2.getName()));
			}
			public boolean equals(Object obj) {
				return compare(this, obj)==0;
			}});
		return properties;
	}

	public List<MetaProperty> getMetaProperties() {
		Collections.sort(metaProperties, new Comparator() {
			public int compare(Object o1, Object o2) {
				MetaProperty p = (MetaProperty) o1;
				MetaProperty p2 = (MetaProperty) o2;
				return String.valueOf(p.getName()).compareTo(String.valueOf(p2.getName()));
			}
			public boolean equals(Object obj) {
				return compare(this, obj)==0;
			}});
		return metaProperties;
	}

	/**
	 * A PointBox-valued property also becomes a new point with its own handle, but not a
	 * meta-property.
	 */
	public void addProperty(Property p) {
		properties.add(p);
		if (p.getData() instanceof PointBox) {
			PointBox pb = (PointBox) p.getData();
			addPoint(pb);
			addDrager(pb);
		}
	}

	public void addMetaProperty(MetaProperty mp) {
		metaProperties.add(mp);
		properties.add(mp.getAsProperty());
	}

	/**
	 * Uses the first point as the test position, so this returns null when that point is not
	 * inside the shape.
	 */
	public MenuContainer getMenuContainer() {
		PointBox pb = getLeftTop();
		return getMenuContainer(pb.getX(), pb.getY());
	}

	/**
	 * Returns null unless (x, y) lies inside the shape; the two entries move the layer down or up
	 * by 2.
	 */
	public MenuContainer getMenuContainer(int x, int y) {
		if (!isInside(x, y)) return null;
		MenuContainer mc = new MenuContainer(null);
		mc.add("posunout", "dol\u016f", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setLayer(getLayer() - 2);
			}});
		mc.add("posunout", "nahoru", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setLayer(getLayer() + 2);
			}});
		return mc;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<decore type=\"");
		sb.append(getClass().getSimpleName());
		sb.append("\">");
		// Only meta-properties are written; plain properties added through addProperty are not
		// part of this text.
		for (MetaProperty mp: metaProperties) {
			sb.append(mp.toString());
		}
		sb.append("</decore>");
		return sb.toString();
	}

	/**
	 * Maps the simple class names that toString writes back to new, empty instances, each built on
	 * ModelLoader.getRectBox(). Any other name returns null.
	 */
	public static Loader create(String type) {
		if (type.equals("DecoreDrawArc")) {
			return new DecoreDrawArc(ModelLoader.getRectBox(), new IntBox(1));
		}
		if (type.equals("DecoreDrawOval")) {
			return new DecoreDrawOval(ModelLoader.getRectBox(), new IntBox(1));
		}
		if (type.equals("DecoreDrawPolygon")) {
			return new DecoreDrawPolygon(ModelLoader.getRectBox(), new PointBox[0]);
		}
		if (type.equals("DecoreDrawRect")) {
			return new DecoreDrawRect(ModelLoader.getRectBox(), new IntBox(1));
		}
		if (type.equals("DecoreFillArc")) {
			return new DecoreFillArc(ModelLoader.getRectBox());
		}
		if (type.equals("DecoreFillOval")) {
			return new DecoreFillOval(ModelLoader.getRectBox());
		}
		if (type.equals("DecoreFillPolygon")) {
			return new DecoreFillPolygon(ModelLoader.getRectBox(), new PointBox[0]);
		}
		if (type.equals("DecoreFillRect")) {
			return new DecoreFillRect(ModelLoader.getRectBox());
		}
		if (type.equals("DecoreLine")) {
			return new DecoreLine(ModelLoader.getRectBox(), new IntBox(1));
		}
		if (type.equals("DecorePoint")) {
			return new DecorePoint(ModelLoader.getRectBox());
		}
		if (type.equals("DecoreTextArea")) {
			return new DecoreTextArea(ModelLoader.getRectBox());
		}
		if (type.equals("DecoreVector")) {
			return new DecoreVector(ModelLoader.getRectBox());
		}
		return null;
	}

	/**
	 * A decore start tag needs no action. For property and metaProperty children, an existing
	 * entry with the same name is reused so loaded values go into the boxes this shape already
	 * holds; otherwise a new one is made. The tag is passed on so the child reads its own
	 * attributes. Any other element returns null.
	 */
	public Loader startElement(String name, Map<String, String> attributes) {
		if (name.equals("decore"));
		else if (name.equals("property")) {
			Property p = null;
			String n = attributes.get("name");
			if (n != null) {
				for (Property px: properties) {
					if (n.equals(px.getName())) {
						p = px;
						break;
					}
				}
			}
			if (p == null) p = new Property();
			p.startElement(name, attributes);
			return p;
		} else if (name.equals("metaProperty")) {
			MetaProperty mp = null;
			String n = attributes.get("name");
			if (n != null) {
				for (MetaProperty mpx: metaProperties) {
					if (n.equals(mpx.getName())) {
						mp = mpx;
						break;
					}
				}
			}
			if (mp == null) mp = new MetaProperty(n, null);
			mp.startElement(name, attributes);
			return mp;
		}
		return null;
	}

	public boolean endElement(String name) {
		if (name.equals("decore")) return true;
		return false;
	}

	public void load(Loader sub) {
		// A property not already held is wrapped in a MetaProperty with the same name and data, so
		// it appears in both lists.
		if (sub instanceof Property) {
			if (!properties.contains(sub)) {
				Property p = (Property) sub;
				addMetaProperty(new MetaProperty(p.getName(), p.getData()));
			}
		} else if (sub instanceof MetaProperty) {
			MetaProperty mp = (MetaProperty) sub;
			if (!metaProperties.contains(mp)) addMetaProperty(mp);
			boolean in = mp.useCodeOnInitialize().get();
			boolean re = mp.useCodeOnRead().get();
			boolean wr = mp.useCodeOnWrite().get();
			// When any of its code flags is set, a PropertyDataControler is created for its data,
			// using the semantic analyzer from the meta graph's script editor; none is created if
			// that analyzer is null.
			if (in || re || wr) {
				SemanticAnalyzer sa = ModelLoader.getMetaGraph().getJavaScriptEditor().getSemanticAnalyzer();
				if (sa != null) {
					new PropertyDataControler(sa, mp.getData(), mp);
				}
			}
		}
	}

	public void setCharecters(String value) {
	}

	public String getName() {
		return null;
	}

	public void setValue(Variable value) {
	}

	public Getter clone() {
		return copy();
	}

	public PropertyData copy() {
		// Makes a shallow copy: the lists are new but hold the same LayerBox, Drager, Property and
		// PointBox objects. The protected constructor has already put the copy's own layer and
		// visible entries in its lists, so the original's entries follow them. The copy never
		// reports a hit and paints nothing.
		Decore out = new Decore() {
			public boolean isInside(int x, int y) {return false;}
			protected void paintDecore(Graphics2D g) {}
			public boolean isIn(RectBox rect) {return false;}};
		for (LayerBox lb: moveables) {
			out.moveables.add(lb);
		}
		for (Drager d: dragers) {
			out.dragers.add(d);
		}
		for (Property p: properties) {
			out.properties.add(p);
		}
		for (MetaProperty mp: metaProperties) {
			out.metaProperties.add(mp);
		}
		out.points = new PointBox[points.length];
		for (int i=0;i<out.points.length;i++) {
			out.points[i] = points[i];
		}
		return out;
	}

	public String getDescription() {
		return null;
	}

	/**
	 * Shares, rather than copies, the other shape's lists and point array; layer and flags are
	 * left as they are.
	 */
	public void valueOf(PropertyData propertyData) {
		if (propertyData instanceof Decore) {
			Decore d = (Decore) propertyData;
			moveables = d.moveables;
			dragers = d.dragers;
			properties = d.properties;
			metaProperties = d.metaProperties;
			points = d.points;
		}
	}

	public boolean equals(Object o) {
		if (o instanceof Decore) {
			Decore d = (Decore) o;
			if(!d.moveables.equals(moveables)) return false;
			if(!d.dragers.equals(dragers)) return false;
			if(!d.properties.equals(properties)) return false;
			if(!d.metaProperties.equals(metaProperties)) return false;
			// Arrays compare by reference here, so two shapes are equal only when they hold the
			// same points array, as after valueOf.
			if(!d.points.equals(points)) return false;
			return true;
		}
		return false;
	}

	public Variable getValue() {
		return null;
	}

}
