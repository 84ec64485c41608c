/*
 * Groups the movable items inside a selection rectangle so they act as one. The constructor scans
 * the container's selectable items once, keeping each Moveable inside the rectangle except the
 * container's resize handle. Moves are forwarded to every member and to the rectangle, so moveTo
 * is measured from the rectangle's top-left. Hit testing and selection are delegated to members,
 * while visibility, layer and relative moving return fixed values.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class MultiselectMoveable implements Moveable {
	
	private ModelContainer modelContainer;
	private RectBox multiselect;
	private List<Moveable> moveables = new LinkedList<Moveable>();
	
	public MultiselectMoveable(ModelContainer modelContainer, RectBox multiselect) {
		this.modelContainer = modelContainer;
		this.multiselect = multiselect;
		for (Iterator<LayerBox> iterator = modelContainer.getMoveablesForSelection().iterator(); iterator.hasNext();) {
			LayerBox lb = iterator.next();
			PaintLayerInterface pli = lb.get();
			if(pli instanceof Moveable) {
				Moveable m = (Moveable)pli;
				if(m.isIn(multiselect) && !m.equals(this.modelContainer.getResizeDrager())) {
					moveables.add(m);
				}
			}
		}
	}

	public List<Moveable> getMoveables() {
		return moveables;
	} 
	
	public boolean contains(int x, int y) {
		for (Moveable m : moveables) {
			if(m.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isInside(int x, int y) {
		return contains(x,y);
	}

	/**
	 * E.g. rectangle top-left (20,30) and moveTo(50,40): every member and the rectangle shift by
	 * (30,10).
	 */
	public void moveTo(int x, int y) {
		moveRel(x - multiselect.getLeft(), y - multiselect.getTop());
	}

	public void moveRel(int relX, int relY) {
		for (Moveable m : moveables) {
			m.moveRel(relX, relY);
		}
		multiselect.moveRel(relX, relY);
	}

	public void setSelected(boolean selected) {
		for (Moveable m : moveables) {
			m.setSelected(selected);
		}
	}

	public boolean isSelected() {
		return true;
	}

	public void setVisible(boolean visible) {
	}

	public boolean isVisible() {
		return true;
	}

	public void setPreferRelativeMoving(boolean preferRelativeMoving) {
	}

	public boolean isPreferRelativeMoving() {
		return true;
	}

	public void paint(Graphics2D g) {
	}

	public void setLayer(int layer) {
	}

	/**
	 * The highest int layer, so under LayerBox ordering the group comes after every other item.
	 */
	public int getLayer() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Always false, so a group never passes the isIn test of another multiselect's scan.
	 */
	public boolean isIn(RectBox rect){
		return false;
	}

	public boolean isEmpty() {
		return moveables.isEmpty();
	}

	public int size() {
		return moveables.size();
	}

	public Moveable get(int i) {
		return moveables.get(i);
	}

	public PointBox getLeftTop(){
		return multiselect.getLeftTop();
	}

}
