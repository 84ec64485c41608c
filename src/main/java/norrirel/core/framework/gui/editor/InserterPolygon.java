/*
 * Builds a fill polygon point by point, an insertion with no fixed length. Unlike its parent it
 * starts with no pending points: each setNext creates a new point, relative to main when one is
 * given, and registers it on the DecoreFillPolygon as a numbered property, a polygon point and a
 * drag handle. The public constructor adds a first point at once, which follows the cursor in
 * preview as last. stop drops the trailing point from the polygon and ends input.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.editor.decores.DecoreFillPolygon;
import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;

public class InserterPolygon extends InserterByProperties {

	protected boolean end = false;
	protected int pointNr = 0;
	protected PointBox last;
	protected RectBox main;

	protected InserterPolygon(JToolBarUndecored jToolBarUndecored, PropertiesContainerInterface propertiesContainer) {
		super(jToolBarUndecored, propertiesContainer);
		unsetted.clear();
	}

	public InserterPolygon(JToolBarUndecored jToolBarUndecored, PropertiesContainerInterface propertiesContainer, RectBox main) {
		this(jToolBarUndecored, propertiesContainer);
		this.main = main;
		setNext(0,0);
	}

	public void setNext(int x, int y) {
		PointBox pb;
		if (main != null) {
			pb = new PointBoxRelative(main);
			pb.set(x, y);
		} else {
			pb = new PointBox(x, y);
		}
		setted.add(pb);
		((DecoreFillPolygon)propertiesContainer).addMetaProperty(new MetaProperty("point[" + pointNr++ + "]",pb));			
		((DecoreFillPolygon)propertiesContainer).addPoint(pb);
		((DecoreFillPolygon)propertiesContainer).addDrager(pb);
		last = pb;
	}

	public boolean readyForInsert() {
		return end;
	}

	public void stop() {
		if(propertiesContainer instanceof DecoreFillPolygon){
			DecoreFillPolygon d = ((DecoreFillPolygon)propertiesContainer);
			d.removeLastPoint();
		}
		// setted still counts the trailing point just removed from the polygon, so a size below
		// four means fewer than three real points, and the inserter is marked disposed instead.
		if(setted.size()<4){
			disposed = true;
		}
		end = true;
	}
	
	public void preview(Graphics2D g, int x, int y) {
		last.set(x,y);
		// A container of exactly DecoreFillPolygon class needs three points, any other two, before
		// the shape itself is painted; until then only the crosses show.
		if(setted.size()<(propertiesContainer.getClass() == DecoreFillPolygon.class ? 3:2)) {
			paint(g);
		} else if(propertiesContainer instanceof PaintLayerInterface) {
			((PaintLayerInterface)propertiesContainer).paint(g);
		}
	}
}
