/*
 * Keeps every paintable item of a model wrapped in a LayerBox inside a SortedList and paints them
 * in that list's order. Items enter through the add overloads and leave through remove. Each add
 * and remove reports to UndoManager and calls ModelsExplorer.fireChanged. paint spots an item
 * whose layer is lower than the item before it, rebuilds the list into a fresh SortedList and asks
 * the editor pane to repaint. getMoveables and getMoveablesForSelection collect the draggable
 * items and include the diagram's resize handle when it is selected.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.ListIterator;

import norrirel.core.framework.gui.ModelsExplorer;
import norrirel.core.framework.gui.editor.decores.AddDecoreInterface;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.other.SortedList;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.MetaGraph;

/** Paints all parts of a model, kept sorted by layer.
 */
public class Diagram extends ModelContainer implements AddDecoreInterface {

	/**
	 * Order is only checked during paint, so a layer changed after insertion leaves the list out
	 * of order until the next paint.
	 */
	private SortedList<LayerBox> all = new SortedList<LayerBox>();
	private MetaGraph basedOn;

	public Diagram(EditorPane editorPane, MetaGraph basedOn) {
		this(editorPane);
		this.basedOn = basedOn;
	}
	
	/** Creates an empty Diagram of default size.
	 * 
	 * @param editorPane
	 */
	public Diagram(EditorPane editorPane) {
		super(editorPane, 400,300);
	}
	
	public void setBasedOn(MetaGraph basedOn) {
		this.basedOn = basedOn;
	}
	
	public MetaGraph getBasedOn() {
		return basedOn;
	}
	
	@Override
	public void add(Decore decore) {
		// A null argument is ignored: nothing is stored, recorded for undo or fired.
		if(decore == null)
			return;
		all.add(new LayerBox(decore));
		UndoManager.added(this, decore);
		ModelsExplorer.fireChanged();
	}

	public void add(PaintLayerInterface pli) {
		if(pli == null)
			return;
		all.add(new LayerBox(pli));
		UndoManager.added(this, pli);
		ModelsExplorer.fireChanged();
	}

	public void add(Element element) {
		if(element == null)
			return;
		all.add(new LayerBox(element));
		UndoManager.added(this, element);
		ModelsExplorer.fireChanged();
	}
	
	public void add(Relationship relationship) {
		if(relationship == null)
			return;
		all.add(new LayerBox(relationship));
		UndoManager.added(this, relationship);
		ModelsExplorer.fireChanged();
	}
	
	/**
	 * The checks run in this order, so an object matching several types goes to the first matching
	 * overload. An object matching none is dropped.
	 */
	public void add(Object o) {
		if(o instanceof Relationship) {
			add((Relationship)o);
		} else if(o instanceof Element) {
			add((Element) o);
		} else if(o instanceof Decore) {
			add((Decore) o);
		} else if(o instanceof PaintLayerInterface) {
			add((PaintLayerInterface) o);
		}
		// This fires even when nothing was added, so a matched object fires twice: once here and
		// once in its overload.
		ModelsExplorer.fireChanged();
	}
	
	/**
	 * A MultiselectMoveable is unpacked and each member is removed recursively. Any other object
	 * removes every stored entry equal to it, and the removal is recorded for undo even when
	 * nothing matched.
	 */
	public void remove(Object o) {
		if(o instanceof MultiselectMoveable) {
			MultiselectMoveable mm = (MultiselectMoveable) o;
			for(int i = 0; i< mm.size(); i++) {
				remove(mm.get(i));
			}
		} else {
			// Iterator.remove lets entries be deleted during the walk without a
			// ConcurrentModificationException.
			for(Iterator<LayerBox> i = all.iterator(); i.hasNext(); ) {
				if(i.next().get().equals(o))
					i.remove();
			}
			UndoManager.removed(this, o);
		}
		ModelsExplorer.fireChanged();
	}

	/**
	 * @see norrirel.core.framework.gui.editor.PaintLayerInterface#paint(Graphics2D)
	 */
	public void paint(Graphics2D g) {
		boolean selected = false;
		boolean error = false;
		// Starting at MIN_VALUE means the first item never counts as out of order. For layers 1,
		// 5, 3, the 3 sets error.
		int lastLayer = Integer.MIN_VALUE;
		for(Iterator<LayerBox> i = all.iterator(); i.hasNext();) {
			PaintLayerInterface pli = i.next().get();
			pli.paint(g);
			int layer = pli.getLayer();
			if(layer < lastLayer)
				error = true;
			lastLayer = layer;
			if(pli instanceof Moveable)
				selected |= ((Moveable)pli).isSelected();
		}
		// The handle is drawn only when no Moveable is selected, and its selected flag is set to
		// the opposite, which getMoveables and getMoveablesForSelection read later.
		if(!selected)
			super.paintResizeDrager(g);
		
		super.getResizeDrager().setSelected(!selected);
		
		if(error) {
			// layers went out of order: rebuild the sorted list and repaint
			SortedList<LayerBox> allNew = new SortedList<LayerBox>();
			// Re-adding every entry into a fresh SortedList restores the order. The repaint is
			// needed because this pass already painted in the stale order.
			allNew.addAll(all);
			all = allNew;
			if(super.getEditorPane() != null)
				super.getEditorPane().repaint();
		}
	}
	
	/**
	 * Only a selected Moveable container adds its children, while a container that is not Moveable
	 * always adds them.
	 */
	public SortedList<LayerBox> getMoveables() {
		SortedList<LayerBox> out = new SortedList<LayerBox>();
		for(Iterator<LayerBox> i = all.iterator(); i.hasNext(); ) {
			PaintLayerInterface pli = i.next().get();
			if(pli instanceof Moveable) {
				Moveable m = (Moveable) pli;
				out.add(new LayerBox(m));
				if(m instanceof MoveableContainerInterface) {
					if(m.isSelected())
						out.addAll(((MoveableContainerInterface)m).getMoveables());
				}
			} else if(pli instanceof MoveableContainerInterface) {
				out.addAll(((MoveableContainerInterface) pli).getMoveables());
			}
		}
		if(super.getResizeDrager().isSelected())
			out.add(new LayerBox(super.getResizeDrager()));
		return out;
	}
	
	public SortedList<LayerBox> getMoveablesForSelection() {
		SortedList<LayerBox> out = new SortedList<LayerBox>();
		// The walk runs from last to first and does not descend into containers.
		for(ListIterator<LayerBox> li = all.listIterator(all.size()); li.hasPrevious();) {
			PaintLayerInterface pli = li.previous().get();
			if(pli instanceof Moveable) {
				out.add(new LayerBox(pli));
			}
		}
		if(super.getResizeDrager().isSelected())
			out.add(new LayerBox(super.getResizeDrager()));
		return out;
	}
	
	/**
	 * Selection is cleared on every Moveable and not restored, and the resize handle is never
	 * painted here.
	 */
	public void print(Graphics2D g) {
		for(Iterator<LayerBox> i = all.iterator(); i.hasNext(); ) {
			PaintLayerInterface pli = i.next().get();
			if(pli instanceof Moveable) {
				((Moveable)pli).setSelected(false);
			}
		}
		
		for(Iterator<LayerBox> layers = all.iterator(); layers.hasNext();) {
			PaintLayerInterface pli = layers.next().get();
			pli.paint(g);
		}
	}
}
