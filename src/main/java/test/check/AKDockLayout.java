/*
 * Lays out toolbars in rows along the top and bottom edges of one container and gives the rest of
 * its area to a single center component. The north and south lists and the center field record
 * where each component was added; add and remove keep them in step and revalidate the container.
 * layoutContainer and the size methods share layoutRows, which wraps bars into rows of the
 * available width. A floatable toolbar removed from an edge is kept in floating with that edge, so
 * toString still writes it into the XML, which startElement reads back by creating each toolbar
 * class and adding it to the container.
 */
package test.check;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;

import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.metamodel.io.Loader;

/**
 * Rozložení panelu nástrojů: lišty u horního (NORTH) a dolního (SOUTH) okraje v řádcích, které se
 * při úzkém okně zalamují, zbytek (CENTER) dostane dokovací viewport. Rozložení lišt se ukládá do XML.
 */
public class AKDockLayout extends BorderLayout implements Loader {
	/**
	 * The panel this layout serves: changed() revalidates it and startElement adds loaded toolbars
	 * to it.
	 */
	private final Container container;
	/**
	 * List order is the left-to-right and row order on screen, and also the order toString writes.
	 */
	private final List<Component> north = new LinkedList<Component>();
	private final List<Component> south = new LinkedList<Component>();
	/**
	 * Only one component sits in the center; adding another replaces it.
	 */
	private Component center;
	/** Lišty vytažené do plovoucího okna, s okrajem, od kterého odešly. */
	private final Map<Component, Object> floating = new HashMap<Component, Object>();

	public AKDockLayout(Container container) {
		this.container = container;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Removing first keeps a component that is added again under another edge out of both
		// lists. floating.remove runs after it because removeLayoutComponent may just have put the
		// bar into floating, and a docked bar must not be written twice by toString.
		removeLayoutComponent(comp);
		floating.remove(comp);
		// Constraints other than NORTH, SOUTH, CENTER or null, such as EAST, are recorded nowhere,
		// so that component is never laid out.
		if (NORTH.equals(constraints)) north.add(comp);
		else if (SOUTH.equals(constraints)) south.add(comp);
		else if (constraints == null || CENTER.equals(constraints)) center = comp;
		changed();
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// The edge is read before the lists change, since afterwards getConstraints no longer
		// finds the component.
		Object edge = getConstraints(comp);
		if (north.remove(comp) || south.remove(comp)) {
			// odebraná lišta, kterou lze vytáhnout, odešla do plovoucího okna (zrušená lišta to nejde)
			if (((JToolBar) comp).isFloatable()) floating.put(comp, edge);
			changed();
		}
		if (comp == center) center = null;
	}

	/**
	 * Lišty přidané a odebrané za běhu se hned zobrazí.
	 */
	private void changed() {
		container.revalidate();
		container.repaint();
	}

	/**
	 * Okraje NORTH a SOUTH nikdy nejsou obsazené (lišt tam může být víc), ostatní okraje ano.
	 */
	@Override
	public Component getLayoutComponent(Container target, Object constraints) {
		// Any other constraint, EAST included, gives the center component.
		if (NORTH.equals(constraints) || SOUTH.equals(constraints)) return null;
		return center;
	}

	@Override
	public Component getLayoutComponent(Object constraints) {
		return getLayoutComponent(container, constraints);
	}

	@Override
	public Object getConstraints(Component comp) {
		if (north.contains(comp)) return NORTH;
		if (south.contains(comp)) return SOUTH;
		return comp == center ? CENTER : null;
	}

	/**
	 * Výška řádků lišt při dané šířce; je-li bounds zadáno, lišty se rovnou umístí od y dolů.
	 */
	private int layoutRows(List<Component> bars, int x0, int y, int width, boolean place) {
		// Example at width 100 with bars 60, 50 and 30 wide and 20, 25 and 20 high: the first bar
		// takes x 0, the second would end at 110 and starts a second row at offset 20, the third
		// fits beside it at x 50, and the result is 20 + 25 = 45.
		int x = x0, rowHeight = 0, height = 0;
		for (Component c : bars) {
			// Hidden bars take no room and do not start a row.
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			// The x > x0 test lets a bar wider than the row sit alone in its row instead of
			// opening an empty row before it.
			if (x > x0 && x + d.width > x0 + width) {
				height += rowHeight;
				x = x0;
				rowHeight = 0;
			}
			// A bar is never given more width than the row.
			if (place) c.setBounds(x, y + height, Math.min(d.width, width), d.height);
			x += d.width;
			rowHeight = Math.max(rowHeight, d.height);
		}
		return height + rowHeight;
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			int width = target.getWidth() - in.left - in.right;
			int top = in.top + layoutRows(north, in.left, in.top, width, true);
			// South is measured first without placing, so its rows can be placed up from the
			// bottom: with height 400, no insets and rows 30 high, they start at y 370.
			int southHeight = layoutRows(south, in.left, 0, width, false);
			int bottom = target.getHeight() - in.bottom - southHeight;
			layoutRows(south, in.left, bottom, width, true);
			if (center != null)
				center.setBounds(in.left, top, width, Math.max(0, bottom - top));
		}
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			// An unsized container is measured as if very wide, so bars count as one row; half of
			// MAX_VALUE keeps x + width in layoutRows from overflowing.
			int width = target.getWidth() > 0 ? target.getWidth() - in.left - in.right : Integer.MAX_VALUE / 2;
			Dimension c = center == null ? new Dimension()
					: preferred ? center.getPreferredSize() : center.getMinimumSize();
			int w = c.width;
			// The layout is at least as wide as the widest visible bar's minimum width.
			for (Component bar : north) w = Math.max(w, bar.isVisible() ? bar.getMinimumSize().width : 0);
			for (Component bar : south) w = Math.max(w, bar.isVisible() ? bar.getMinimumSize().width : 0);
			// Rows are measured at no less than that width, so no bar is wider than its row.
			int h = c.height + layoutRows(north, 0, 0, Math.max(width, w), false)
					+ layoutRows(south, 0, 0, Math.max(width, w), false);
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * XML s lištami po okrajích v jejich pořadí; plovoucí lišta se zapíše za lišty okraje, od
	 * kterého odešla.
	 */
	@Override
	public String toString() {
		// Copies let floating bars be appended without touching the edge lists.
		List<Component> n = new LinkedList<Component>(north), s = new LinkedList<Component>(south);
		for (Map.Entry<Component, Object> e : floating.entrySet())
			if (((JToolBar) e.getKey()).isFloatable()) (NORTH.equals(e.getValue()) ? n : s).add(e.getKey());
		StringBuffer out = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<toolBars>\n");
		// The simple class name is what startElement resolves in JToolBarUndecored's package;
		// NORTH and SOUTH are the strings "North" and "South".
		for (Component c : n) out.append("  <toolBar class=\"" + c.getClass().getSimpleName() + "\" position=\"" + NORTH + "\"/>\n");
		for (Component c : s) out.append("  <toolBar class=\"" + c.getClass().getSimpleName() + "\" position=\"" + SOUTH + "\"/>\n");
		return out.append("</toolBars>\n").toString();
	}

	public Loader startElement(String qName, Map<String, String> attributes) {
		if (qName.equals("toolBar")) {
			try {
				// A toolbar class must be in that package and have a no-argument constructor; any
				// failure while finding or creating it is thrown on as a RuntimeException.
				Class<?> c = Class.forName(JToolBarUndecored.class.getPackage().getName() + "." + attributes.get("class"));
				// container.add hands the position string to addLayoutComponent, so loaded bars
				// join their edge lists in file order.
				container.add((Component) c.getDeclaredConstructor().newInstance(), attributes.get("position"));
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		return null;
	}

	public boolean endElement(String qName) {
		return false;
	}

	public void load(Loader loader) {
	}

	public void setCharecters(String charecters) {
	}
}
