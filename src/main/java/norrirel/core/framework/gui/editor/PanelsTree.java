/*
 * Builds a binary tree of panels. A leaf holds only decorations, while a split node also has two
 * child panels, placed side by side for VERTICAL or stacked for HORIZONTAL. Preferred sizes are
 * worked out from the bottom up, using text areas, filled rectangles and the children. Painting
 * then shares this node's actual size between the two children in proportion to those preferred
 * sizes. The tree writes itself out as panelsTree, panel and decore XML in toString and rebuilds
 * itself through the Loader callbacks startElement, load and endElement. Changes to the structure
 * refresh PanelsExplorer.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import norrirel.core.framework.gui.PanelsExplorer;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.gui.editor.decores.DecoreTextArea;
import norrirel.core.framework.other.SortedList;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class PanelsTree extends Panel implements Loader {

	private Arrow splitArrow;
	private PanelsTree parent;
	private PanelsTree[] children;
	/**
	 * Kept so that split can pass the same editor pane to the children it creates.
	 */
	private EditorPane editorPane;

	public PanelsTree(EditorPane editorPane) {
		super(editorPane);
		this.editorPane = editorPane;
	}

	public PanelsTree(EditorPane editorPane, int width, int height) {
		super(editorPane, width, height);
		this.editorPane = editorPane;
	}

	public void setParent(PanelsTree parent) {
		this.parent = parent;
	}

	public PanelsTree getParent() {
		return parent;
	}

	/**
	 * Walks up the parents recursively; the node whose parent is null is the root.
	 */
	public PanelsTree getRoot() {
		if (parent == null) {
			return this;
		} else {
			return parent.getRoot();
		}
	}

	public PanelsTree[] getChildren() {
		return children;
	}

	public Arrow getArrowSplit() {
		return splitArrow;
	}

	public void setArrowSplit(Arrow arrow) {
		splitArrow = arrow;
	}

	public void split(Arrow arrow) {
		// Replaces any existing children with two new empty panels, so whatever the old children
		// held is dropped.
		children = new PanelsTree[] { new PanelsTree(editorPane), new PanelsTree(editorPane) };
		for (int i = 0; i < children.length; i++) {
			PanelsTree pt = children[i];
			pt.setParent(this);
		}

		setArrowSplit(arrow);

		PanelsExplorer.refreshAll();
	}

	/**
	 * Turns the node back into a leaf by clearing both the children and the split direction.
	 */
	public void removeChildern() {
		children = null;
		splitArrow = null;

		PanelsExplorer.refreshAll();
	}

	/**
	 * Get the size the panel wants to be, if we have enough space.
	 */
	public Dimension getPreferredSize() {
		int w, h;
		// Starting at 1 keeps an empty panel from reporting zero, which also keeps the divisor in
		// paintWithoutReziseDrager from reaching zero.
		w = h = 1;

		SortedList<LayerBox> list = super.getMoveables();
		for (Iterator<LayerBox> iterator = list.iterator(); iterator.hasNext();) {
			LayerBox lb = iterator.next();

			if (lb.get() instanceof DecoreTextArea) {
				DecoreTextArea dta = (DecoreTextArea) lb.get();

				Dimension d = dta.getPreferredSize();
				RectBox rect = dta.getRectBox();

				// Traced: preferred width 30, left 10, width 50, right 40 gives 30 + 10 + (50 -
				// 40) = 50. w keeps the largest such value.
				w = Math.max(d.width + rect.getLeft() + (rect.getWidth() - rect.getRight()), w);
				h = Math.max(d.height + rect.getTop() + (rect.getHeight() - rect.getBottom()), h);
			} else if (lb.get() instanceof DecoreFillRect) {
				DecoreFillRect d = (DecoreFillRect) lb.get();

				RectBox rect = d.getRectBox();

				// Filled rectangles count only for their bounds, with no preferred content size
				// added.
				w = Math.max(rect.getLeft() + (rect.getWidth() - rect.getRight()), w);
				h = Math.max(rect.getTop() + (rect.getHeight() - rect.getBottom()), h);
			}
		}

		// Along the split axis the two children's sizes add up; across it, the larger of the
		// children and this panel's own decorations wins.
		if (splitArrow != null) {
			if (splitArrow.equals(Arrow.HORIZONTAL)) {
				h = children[0].getPreferredSize().height + children[1].getPreferredSize().height;
				w = Math.max(w, Math.max(children[0].getPreferredSize().width, children[1].getPreferredSize().width));
			} else {
				w = children[0].getPreferredSize().width + children[1].getPreferredSize().width;
				h = Math.max(h, Math.max(children[0].getPreferredSize().height, children[1].getPreferredSize().height));
			}
		}
		return new Dimension(w, h);
	}

	/**
	 * Only the first selected decoration is cleared here; the children are then cleared
	 * recursively.
	 */
	private void deselectAll() {
		Object o = getSelected();
		if (o != null) {
			((Decore) o).setSelected(false);
		}
		deselectAllChildern();
	}

	private void deselectAllChildern() {
		if (getChildren() != null) {
			for (int i = 0; i < getChildren().length; i++) {
				PanelsTree pt = getChildren()[i];
				pt.deselectAll();
			}
		}
	}

	/**
	 * The children are deselected first, so only this node's own decorations can show a selection,
	 * and only this node draws the resize handle.
	 */
	public void paint(Graphics2D g) {
		deselectAllChildern();
		paintWithoutReziseDrager(g);
		super.paintResizeDrager(g);
	}

	public void paintWithoutReziseDrager(Graphics2D g) {
		super.paintDecores(g);
		if (children == null) {
			return;
		}
		Dimension d1 = children[0].getPreferredSize();
		Dimension d2 = children[1].getPreferredSize();
		// share the available space between the children in proportion to their preferred sizes
		if (getArrowSplit().equals(Arrow.VERTICAL)) {

			// Traced: width 300 with preferred widths 100 and 200 gives l = 100 and r = 200.
			// Integer division rounds l down, and r takes the remainder.
			int l = (getWidth() * d1.width) / (d1.width + d2.width);
			int r = getWidth() - l;

			children[0].setSize(l, getHeight());
			children[1].setSize(r, getHeight());

			children[0].paintWithoutReziseDrager(g);
			// The second child is drawn in its own coordinates, and the translation is undone
			// afterwards so the caller's origin is restored.
			g.translate(l, 0);
			children[1].paintWithoutReziseDrager(g);
			g.translate(-l, 0);
		} else {

			// Same proportional share as the vertical case, applied to heights.
			int t = (getHeight() * d1.height) / (d1.height + d2.height);
			int b = getHeight() - t;

			children[0].setSize(getWidth(), t);
			children[1].setSize(getWidth(), b);

			children[0].paintWithoutReziseDrager(g);
			g.translate(0, t);
			children[1].paintWithoutReziseDrager(g);
			g.translate(0, -t);
		}
	}

	/**
	 * Prints the child panels too, laid out as paint lays them, with their selection cleared.
	 */
	public void print(Graphics2D g) {
		deselectAllChildern();
		for (Iterator<LayerBox> i = decores.iterator(); i.hasNext();) {
			((Decore) i.next().get()).setSelected(false);
		}
		paintWithoutReziseDrager(g);
	}

	public void setPreferredSize() {
		setSize(getPreferredSize());
	}

	/**
	 * Never smaller than the given minimum. For example, minimum 400 by 300 with a preferred size
	 * of 250 by 500 gives 400 by 500.
	 */
	public void setPreferredSize(int minX, int minY) {
		Dimension dim = getPreferredSize();
		setSize(Math.max(minX, dim.width), Math.max(minY, dim.height));
	}

	/**
	 * Each child's XML is a complete nested panelsTree element inside a numbered panel element.
	 * This node's decorations follow the children.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<panelsTree width=\"");
		sb.append(getSize().width);
		sb.append("\" height=\"");
		sb.append(getSize().height);
		sb.append("\"");

		if (splitArrow == null) {
			sb.append(">");
		} else {
			if (splitArrow.equals(Arrow.HORIZONTAL)) {
				sb.append(" split=\"horizontal\">");
			}
			if (splitArrow.equals(Arrow.VERTICAL)) {
				sb.append(" split=\"vertical\">");
			}

			// Exactly two panel elements are written, numbered 0 and 1.
			for (int i = 0; i < 2; i++) {
				sb.append("<panel number=\"");
				sb.append(i);
				sb.append("\">");
				sb.append(children[i].toString());
				sb.append("</panel>");
			}
		}

		for (Iterator<LayerBox> iterator = decores.iterator(); iterator.hasNext();) {
			LayerBox lb = iterator.next();
			sb.append(lb.get().toString());
		}
		sb.append("</panelsTree>");
		return sb.toString();
	}

	public Loader startElement(String name, Map<String, String> attributes) {
		// This panel's rectangle is handed to ModelLoader on every element, including nested ones.
		ModelLoader.setRectBox(getRectBox());
		if (name.equals("panelsTree")) {
			String split = attributes.get("split");
			if (split != null) {
				// Any split value other than "vertical" is read as horizontal. split creates both
				// children, so the panel elements that follow reuse those children.
				split(split.equals("vertical") ? Arrow.VERTICAL : Arrow.HORIZONTAL);
			}
			String w = attributes.get("width");
			String h = attributes.get("height");
			if (w != null && h != null) {
				setSize(Integer.parseInt(w), Integer.parseInt(h));
			}
		} else if (name.equals("panel")) {
			String nr = attributes.get("number");
			if (nr != null) {
				// A number other than 0 or 1 throws ArrayIndexOutOfBoundsException. The array is
				// also created on demand when no split attribute came first.
				int n = Integer.parseInt(nr);
				if (children == null) {
					children = new PanelsTree[2];
				}
				if (children[n] == null) {
					children[n] = new PanelsTree(null);
				}
				return children[n];
			}
		} else if (name.equals("decore")) {
			String t = attributes.get("type");
			if (t != null) {
				// The decoration returned here receives the nested content and is passed back to
				// load once it has been parsed.
				return Decore.create(t);
			}
		}
		return null;
	}

	public void load(Loader sub) {
		// Only decorations need storing here, because child panels are already placed in the array
		// by startElement.
		if (sub instanceof Decore) {
			decores.add(new LayerBox((Decore) sub));
		}
	}

	public void setCharecters(String value) {

	}

	public boolean endElement(String name) {
		// Returning true marks the end of this node's own element.
		return name.equals("panelsTree");
	}

	public IntBox getWidthIntBox() {
		return width;
	}

	public IntBox getHeightIntBox() {
		return height;
	}

	/**
	 * Resets the panel to an empty leaf.
	 */
	public void clear() {
		removeChildern();
		decores.clear();
	}

	/**
	 * Split direction, written as a hand-made enumeration.
	 */
	public static final class Arrow implements Serializable, Comparable {

		/**
		 * The ordinals 0 and 1 decide the order used by compareTo.
		 */
		public static final Arrow HORIZONTAL = new Arrow("HORIZONTAL", 0);
		public static final Arrow VERTICAL = new Arrow("VERTICAL", 1);
		private static final Arrow[] VALUES = { HORIZONTAL, VERTICAL };
		private final String	nameValue;
		private final int	ordinalValue;

		private Arrow(String s, int i) {
			ordinalValue = i;
			nameValue = s;
		}
		
		/**
		 * Refusing to clone, together with the private constructor, keeps these two constants the
		 * only instances, which the identity-based equals relies on.
		 */
		@Override
		protected final Object clone() throws CloneNotSupportedException {
			throw new CloneNotSupportedException();
		}
		
		/**
		 * The result is negative when this direction comes before o, so HORIZONTAL sorts first.
		 */
		public int compareTo(Arrow o) {
			return ordinalValue - o.ordinalValue;
		}

		/**
		 * Compares by identity, which matches the identityHashCode used in hashCode.
		 */
		public final boolean equals(Object other) {
			return this == other;
		}

		/**
		 * Returns the class itself when its superclass is Object.
		 */
		public final Class<Arrow> getDeclaringClass() {
			Class clazz = getClass();
			Class zuper = clazz.getSuperclass();
			return zuper == Object.class ? clazz : zuper;
		}

		public final int hashCode() {
			return System.identityHashCode(this);
		}

		public final String name() {
			return nameValue;
		}

		public final int ordinal() {
			return ordinalValue;
		}

		/**
		 * The name must match "HORIZONTAL" or "VERTICAL" exactly, including case; any other name
		 * throws IllegalArgumentException.
		 */
		public static Arrow valueOf(String name) {
			for (int i = 0; i < VALUES.length; i++) {
				if (name.equals(VALUES[i].nameValue)) {
					return VALUES[i];
				}
			}
			throw new IllegalArgumentException("No enum constant " + Arrow.class.getName() + "." + name);
		}

		public static final Arrow[] values() {
			// A copy is returned so callers cannot change VALUES.
			return VALUES.clone();
		}

		/**
		 * Satisfies the raw Comparable interface; an argument that is not an Arrow throws
		 * ClassCastException.
		 */
		public int compareTo(Object o) {
			return compareTo((Arrow) o);
		}

		public String toString() {
			return nameValue;
		}

	}
}
