package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.MenuContainer;
import norrirel.core.framework.other.SortedList;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * Cara vazby od bodu left k bodu right. Lze ji zalomit v bode center na dve casti (leftPart, rightPart), ktere lze dale zalamovat.
 */
public class RelationshipLine implements Loader {

	private PointBox left, right;
	/**
	 * The bend; null while the line is straight, and then leftPart, rightPart and drager are not used.
	 */
	private PointBox center;
	private RelationshipLine leftPart, rightPart;
	private Drager drager;
	private IntBox width;
	private StrokeBox stroke;
	private ColorBox color;
	private boolean selected = false;

	public RelationshipLine(PointBox left, PointBox right, IntBox width, StrokeBox stroke, ColorBox color) {
		this.left = left;
		this.right = right;
		this.width = width;
		this.stroke = stroke;
		this.color = color;
	}

	public PointBox getLeft() {
		return left;
	}

	public PointBox getRight() {
		return right;
	}

	public PointBox getCenter() {
		return center;
	}

	public RelationshipLine getLeftPart() {
		return leftPart;
	}

	public RelationshipLine getRightPart() {
		return rightPart;
	}

	/**
	 * The parts share this line's width, stroke and colour boxes.
	 */
	public void setColorBox(ColorBox color) {
		this.color = color;
		if (center != null) {
			leftPart.setColorBox(color);
			rightPart.setColorBox(color);
		}
	}

	public void setStrokeBox(StrokeBox stroke) {
		this.stroke = stroke;
		if (center != null) {
			leftPart.setStrokeBox(stroke);
			rightPart.setStrokeBox(stroke);
		}
	}

	public void setWidthIntBox(IntBox width) {
		this.width = width;
		if (center != null) {
			leftPart.setWidthIntBox(width);
			rightPart.setWidthIntBox(width);
		}
	}

	public ColorBox getColorBox() {
		return color;
	}

	public StrokeBox getStrokeBox() {
		return stroke;
	}

	public IntBox getWidthIntBox() {
		return width;
	}

	/**
	 * Bends the line in the middle; a bend it had before is dropped.
	 */
	public void split() {
		center = new PointBox((left.getX() + right.getX()) / 2, (left.getY() + right.getY()) / 2);
		leftPart = new RelationshipLine(left, center, width, stroke, color);
		rightPart = new RelationshipLine(center, right, width, stroke, color);
		drager = new Drager(center);
		setSelected(selected);
	}

	public void paint(Graphics2D g) {
		if (center != null) {
			leftPart.paint(g);
			rightPart.paint(g);
			// The drager is visible only while selected.
			drager.paint(g);
			return;
		}
		g.setColor(color.getColor());
		g.setStroke(stroke.getBasicStroke(width.get()));
		g.drawLine(left.getX(), left.getY(), right.getX(), right.getY());
	}

	/**
	 * The dragers of all bends.
	 */
	public SortedList<LayerBox> getMoveables() {
		SortedList<LayerBox> out = new SortedList<LayerBox>();
		if (center != null) {
			out.add(new LayerBox(drager));
			out.addAll(leftPart.getMoveables());
			out.addAll(rightPart.getMoveables());
		}
		return out;
	}

	public boolean contains(int x, int y) {
		return isInside(x, y);
	}

	public boolean isInside(int x, int y) {
		if (center != null) return leftPart.isInside(x, y) || rightPart.isInside(x, y);
		return new LineMoveable(left, right, width).isInside(x, y);
	}

	/**
	 * Moves the bends only; left and right belong to the ends and the relationship's center.
	 */
	public void moveRel(int relX, int relY) {
		if (center != null) {
			center.moveRel(relX, relY);
			leftPart.moveRel(relX, relY);
			rightPart.moveRel(relX, relY);
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (center != null) {
			drager.setSelected(selected);
			drager.setVisible(selected);
			leftPart.setSelected(selected);
			rightPart.setSelected(selected);
		}
	}

	public boolean isIn(RectBox rect) {
		if (center != null) return leftPart.isIn(rect) && rightPart.isIn(rect);
		return new RectBox(left, right).isIn(rect);
	}

	/**
	 * On a bend's drager the menu straightens that bend; on a straight piece it bends the piece at
	 * (x, y). Elsewhere it is null.
	 */
	public MenuContainer getMenuContainer(final int x, final int y) {
		MenuContainer mc;
		if (center != null) {
			if (!drager.contains(x, y)) {
				mc = leftPart.getMenuContainer(x, y);
				return mc != null ? mc : rightPart.getMenuContainer(x, y);
			}
			mc = new MenuContainer(null);
			mc.add("narovnat", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					center = null;
					BaseView.getInstance().repaintSelected();
				}
			});
			return mc;
		}
		if (!isInside(x, y)) return null;
		mc = new MenuContainer(null);
		mc.add("zalomit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				split();
				center.set(x, y);
				BaseView.getInstance().repaintSelected();
			}
		});
		return mc;
	}

	/**
	 * Read back by startElement: the bend and both parts, nested, only when the line is bent.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<relationship>");
		if (center != null) {
			sb.append("<center>");
			sb.append(center.toString());
			sb.append("</center>");
			sb.append("<left>");
			sb.append(leftPart.toString());
			sb.append("</left>");
			sb.append("<right>");
			sb.append(rightPart.toString());
			sb.append("</right>");
		}
		sb.append("</relationship>");
		return sb.toString();
	}

	/**
	 * center comes before left and right, so the parts exist when they are read.
	 */
	public Loader startElement(String name, Map<String, String> attributes) {
		if (name.equals("center")) {
			split();
			return center;
		}
		if (name.equals("left")) {
			return leftPart;
		}
		if (name.equals("right")) {
			return rightPart;
		}
		return null;
	}

	public boolean endElement(String name) {
		return name.equals("relationship");
	}

	public void load(Loader sub) {
	}

	public void setCharecters(String value) {
	}

}
