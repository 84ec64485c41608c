/*
 * Keeps a panel's decorations, each wrapped in a LayerBox inside a SortedList, and paints, prints
 * and hands them out for moving and selection. Adding and removing a decoration record the change
 * with UndoManager and notify ModelsExplorer, and removing one also resets the decoration
 * toolbars. Painting draws the decorations in list order and then the resize handle, but only
 * while no decoration is selected. If the layers are found out of order while painting, the list
 * is rebuilt and the editor is repainted.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;
import java.util.Iterator;

import norrirel.core.framework.gui.ModelsExplorer;
import norrirel.core.framework.gui.editor.decores.AddDecoreInterface;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.toolbars.DecoresExtToolBar;
import norrirel.core.framework.other.SortedList;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class Panel extends ModelContainer implements AddDecoreInterface {

	/**
	 * Runs from the origin to whatever point the container's getRightBottom returns when the panel
	 * is built.
	 */
	protected RectBox rect;
	protected SortedList<LayerBox> decores = new SortedList<LayerBox>();

	public Panel(EditorPane editorPane) {
		// Default panel size is 100 wide and 200 high.
		this(editorPane, 100, 200);
	}

	public Panel(EditorPane editorPane, int width, int height) {
		super(editorPane, width, height);
		rect = new RectBox(new PointBox(0, 0), super.getRightBottom());
	}

	@Override
	public void add(Decore decore) {
		decores.add(new LayerBox(decore));
		UndoManager.added(this, decore);
		ModelsExplorer.fireChanged();
	}

	/**
	 * Objects that are not decorations are ignored, but a change is still reported.
	 */
	public void add(Object o) {
		if (o instanceof Decore) {
			add((Decore) o);
		}
		ModelsExplorer.fireChanged();
	}

	/**
	 * A multi-selection is removed one element at a time through recursion. Any other object
	 * removes every LayerBox whose content equals it, so duplicates go too. Undo records the
	 * object exactly as it was passed.
	 */
	public void remove(Object o) {
		if (o instanceof MultiselectMoveable) {
			MultiselectMoveable mm = (MultiselectMoveable) o;
			for (int i = 0; i < mm.size(); i++) {
				remove(mm.get(i));
			}
		} else {
			for (Iterator<LayerBox> i = decores.iterator(); i.hasNext();) {
				if (i.next().get().equals(o)) {
					i.remove();
				}
			}
		}
		UndoManager.removed(this, o);
		DecoresExtToolBar.resetAll();
		ModelsExplorer.fireChanged();
	}

	/**
	 * Returns the first selected decoration in list order, or null if none is selected. The cast
	 * assumes every LayerBox holds a Decore.
	 */
	public Object getSelected() {
		for (Iterator<LayerBox> iterator = decores.iterator(); iterator.hasNext();) {
			LayerBox lb = iterator.next();
			if (((Decore) lb.get()).isSelected()) {
				return lb.get();
			}
		}
		return null;
	}

	public void paintDecores(Graphics2D g) {
		boolean error = false;
		// Starting at the smallest int means the first decoration can never look out of order.
		int lastLayer = Integer.MIN_VALUE;

		for (Iterator<LayerBox> i = decores.iterator(); i.hasNext();) {
			Decore d = (Decore) i.next().get();
			d.paint(g);

			int layer = d.getLayer();
			// A layer smaller than the one before it means the list no longer matches the layers.
			// For example, layers 0, 3, 2 set error when 2 follows 3.
			if (layer < lastLayer) {
				error = true;
			}
			lastLayer = layer;
		}

		// layers changed since insertion: rebuild the list so it is sorted again
		if (error) {
			SortedList<LayerBox> decoresNew = new SortedList<LayerBox>();
			decoresNew.addAll(decores);
			decores = decoresNew;
			if (super.getEditorPane() != null) {
				super.getEditorPane().repaint();
			}
		}
	}

	/**
	 * The handle is drawn and marked selected only when no decoration is selected, so a selected
	 * decoration takes the drag instead of the panel resize.
	 */
	public void paintResizeDrager(Graphics2D g) {
		boolean selected = (getSelected()) != null;
		if (!selected) {
			super.paintResizeDrager(g);
		}
		super.getResizeDrager().setSelected(!selected);
	}

	public void paint(Graphics2D g) {
		paintDecores(g);
		paintResizeDrager(g);

	}

	/**
	 * Collects each decoration, plus the nested moveables of any selected container decoration,
	 * plus the resize handle when it is selected.
	 */
	public SortedList<LayerBox> getMoveables() {
		SortedList<LayerBox> out = new SortedList<LayerBox>();
		for (Iterator<LayerBox> i = decores.iterator(); i.hasNext();) {
			LayerBox lb = i.next();
			Decore d = (Decore) lb.get();

			out.add(lb);

			if (d.isSelected() && d instanceof MoveableContainerInterface) {
				out.addAll(d.getMoveables());
			}
		}

		if (super.getResizeDrager().isSelected()) {
			out.add(new LayerBox(super.getResizeDrager()));
		}

		return out;
	}

	/**
	 * Unlike getMoveables, this never looks inside containers; it returns only the top-level
	 * decorations and the selected handle.
	 */
	public SortedList<LayerBox> getMoveablesForSelection() {
		SortedList<LayerBox> out = new SortedList<LayerBox>();

		out.addAll(decores);
		if (super.getResizeDrager().isSelected()) {
			out.add(new LayerBox(super.getResizeDrager()));
		}
		return out;
	}

	public RectBox getRectBox() {
		return rect;
	}

	/**
	 * The panel's layer is fixed, so this call is ignored.
	 */
	public void setLayer(int layer) {
	}

	public int getLayer() {
		// The panel always reports the lowest possible layer, placing it below every decoration.
		return Integer.MIN_VALUE;
	}

	/**
	 * Every decoration is deselected before painting, and the selection is not restored
	 * afterwards.
	 */
	public void print(Graphics2D g) {
		for (Iterator<LayerBox> i = decores.iterator(); i.hasNext();) {
			Decore d = (Decore) i.next().get();
			d.setSelected(false);
		}
		paintDecores(g);
	}
}
