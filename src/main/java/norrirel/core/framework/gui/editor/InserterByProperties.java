/*
 * Places an existing properties container by clicking its point properties one at a time. The
 * constructor collects every PointBox-valued property into unsetted. Each setNext call takes the
 * first pending point, sets it and moves it to setted, so readyForInsert turns true once none are
 * left. paint marks points with red crosses, and preview snaps every pending point to the cursor
 * before drawing the container; get and dispose both reset the toolbar when one is given.
 */
package norrirel.core.framework.gui.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.PointBox;

public class InserterByProperties extends Inserter {
	
	protected Vector<PointBox> unsetted = new Vector<PointBox>();
	protected Vector<PointBox> setted = new Vector<PointBox>();
	protected PropertiesContainerInterface propertiesContainer;
	protected JToolBarUndecored jToolBarUndecored;

	public InserterByProperties(JToolBarUndecored jToolBarUndecored, PropertiesContainerInterface propertiesContainer) {
		this.propertiesContainer = propertiesContainer;
		this.jToolBarUndecored = jToolBarUndecored;
		// Only a container that is also Moveable is marked selected while it is being placed.
		if(propertiesContainer instanceof Moveable) {
			((Moveable)(propertiesContainer)).setSelected(true);
		}
		for (Property property : propertiesContainer.getProperties()) {
			if(property.getData() instanceof PointBox) {
				unsetted.add((PointBox)(property.getData()));
			}
		}
	}

	public boolean readyForInsert() {
		return unsetted.isEmpty();
	}
	
	public void dispose() {
		disposed = true;
		if(jToolBarUndecored != null) {
			jToolBarUndecored.reset();
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	public Object get() {
		if(jToolBarUndecored != null) {
			jToolBarUndecored.reset();
		}
		return propertiesContainer;
	}

	public void setNext(int x, int y) {
		// Assigns the click to the earliest unplaced point. A container without points takes no
		// click and is ready at once.
		if (unsetted.isEmpty()) return;
		PointBox pb = unsetted.firstElement();
		unsetted.remove(0);
		pb.set(x,y);
		setted.add(pb);
	}
	
	public void stop() {}

	public void paint(Graphics2D g) {
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(2));
		// Before the first click, subList(0, min(1, size)) yields at most the first pending point,
		// so an empty list draws nothing; after it, only placed points are crossed.
		for (PointBox pb : (setted.isEmpty() ? unsetted.subList(0,Math.min(1,unsetted.size())) : setted)) {
			g.drawLine(pb.getX()-5, pb.getY()-5, pb.getX()+5, pb.getY()+5);
			g.drawLine(pb.getX()+5, pb.getY()-5, pb.getX()-5, pb.getY()+5);
		}
	}

	/**
	 * Matches only when the container's runtime class is exactly type, so a subclass instance does
	 * not match.
	 */
	public boolean proccessing(Class type) {
		if(propertiesContainer == null) {
			return false;
		}
		return (propertiesContainer.getClass() == type);
	}

	/**
	 * paint runs first, so its crosses use the previous positions; then every pending point takes
	 * (x,y), so two pending points both collapse onto the cursor for this frame.
	 */
	public void preview(Graphics2D g, int x, int y) {
		paint(g);
		for (PointBox pb : unsetted) {
			pb.set(x,y);
		}
		if(propertiesContainer instanceof PaintLayerInterface) {
			((PaintLayerInterface)propertiesContainer).paint(g);
		}
	}
	
}
