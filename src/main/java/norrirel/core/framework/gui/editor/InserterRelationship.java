/*
 * Inserts a relationship from two clicks: setNext stores each click in x and y and advances
 * status, and readyForInsert holds once both are in. get creates the relationship with undo
 * recording paused, finds an element under each click among the diagram's selectable layers, maps
 * those views back to model elements and joins each end where the relationship allows it, leaving
 * free ends at click positions. preview draws the meta-relationship's design view as a line that
 * follows the cursor.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;
import java.util.ListIterator;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.ModelComponentExplorer;
import norrirel.core.framework.gui.editor.anchor.AnchorInterface;
import norrirel.core.framework.gui.editor.anchor.AnchorOnRect;
import norrirel.core.framework.other.SortedList;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaRelationship;

public class InserterRelationship extends Inserter {
	
	private MetaRelationship metaRelationship;
	private Graph graph;
	/**
	 * Number of clicks stored, 0 to 2; it indexes the two-slot x and y arrays, so setNext must be
	 * called at most twice.
	 */
	private int status = 0;
	private int[] x = new int[2];
	private int[] y = new int[2];

	public InserterRelationship(Graph graph, MetaRelationship metaRelationship) {
		this.metaRelationship = metaRelationship;
		this.graph = graph;
	}

	public boolean readyForInsert() {
		return status > 1;
	}

	public void setNext(int x, int y) {
		this.x[status] = x;
		this.y[status] = y;
		status++;
	}

	public Object get() {
		UndoManager.pause();
		norrirel.core.metamodel.Relationship out = (norrirel.core.metamodel.Relationship)metaRelationship.createInstance(graph);
		UndoManager.resume();
		Relationship relationship = out.getView();
		Element[] elements = new Element[2];

		EditorPane ep = BaseView.getInstance().getEditorPane();

		Diagram d = (Diagram) (ep.getModelContainer());
		SortedList<LayerBox> models = d.getMoveablesForSelection();

		// Walks the list from its end backwards; each click keeps the first element found that
		// contains it, so later entries take precedence, and both clicks may land on the same
		// element.
		ListIterator<LayerBox> layerIterator = models.listIterator(models.size());

		while (layerIterator.hasPrevious()) {
			PaintLayerInterface pli = layerIterator.previous().get();
			if(!(pli instanceof Element)) {
				continue;
			}
			Element elm = (Element) pli;
			for(int j = 0; j < 2; j ++) {
				if(elements[j] == null && elm.isInside(x[j], y[j])) {
					elements[j] = elm;
				}
			}
			if(elements [0] != null && elements [1] != null) {
				break;
			}
		}

		norrirel.core.metamodel.Element[] conected = new norrirel.core.metamodel.Element[2];

		// Maps each matched view to its model element by comparing getView() identity; a click on
		// empty space leaves its slot null.
		for (norrirel.core.metamodel.Element e : graph.getElements()) {
			for (int k = 0; k < 2; k++) {
				if (e.getView() == elements[k]) {
					conected[k] = e;
				}
			}
			if( conected [0] != null && conected [1] != null) {
				break;
			}
		}

		// Both clicks hit elements: the click order is tried first, then the swapped order. An end
		// that cannot join is left free at its click; if the first element joins neither end, both
		// ends are.
		if( conected [0] != null && conected [1] != null ) {
			if(out.conecting(0, conected[0])) {
				out.join(0, conected[0]);
				if(out.conecting(1, conected[1])) {
					out.join(1, conected[1]);
				} else {
					relationship.getEnd(1).moveTo(x[1], y[1]);
				}
			} else if(out.conecting(1, conected[0])) {
				out.join(1, conected[0]);
				if(out.conecting(0, conected[1])) {
					out.join(0, conected[1]);
				} else {
					relationship.getEnd(0).moveTo(x[1], y[1]);
				}
			} else {
				for(int k = 0; k < 2; k++) {
					relationship.getEnd(k).moveTo(x[k], y[k]);
				}
			}
		} else if ( conected [0] == null && conected [1] == null ) {
			for(int k = 0; k < 2; k++) {
				relationship.getEnd(k).moveTo(x[k], y[k]);
			}
		} else {
			// Exactly one click hit an element. When it was the second, its element and click are
			// swapped into slot 0; e.g. clicks (10,10) on nothing and (80,40) on an element become
			// x = {80,10}, y = {40,10}.
			if(conected[1] != null) {
				conected[0] = conected[1];
				int xs = x[0]; int ys = y[0];
				x[0] = x[1]; y[0] = y[1];
				x[1] = xs; y[1] = ys;
			}
			// The hit element takes end 0 if allowed, else end 1; the other end goes to the free
			// click, which is now at index 1.
			if(out.conecting(0, conected[0])) {
				out.join(0, conected[0]);
				relationship.getEnd(1).moveTo(x[1], y[1]);
			} else if(out.conecting(1, conected[0])) {
				out.join(1, conected[0]);
				relationship.getEnd(0).moveTo(x[1], y[1]);
			} else {
				for(int k = 0; k < 2; k++) {
					relationship.getEnd(k).moveTo(x[k], y[k]);
				}
			}
		}

		relationship.resetCenter();
		ModelComponentExplorer.deselectAll();
		return relationship;
	}

	public boolean proccessing(Class type) {
		return Relationship.class == type;
	}

	public void preview(Graphics2D g, int x, int y) {
		paint(g);
		Relationship relationship = metaRelationship.getDesign();
		for (int i = 0; i < 2; i++) {
			AnchorInterface ai = relationship.getEnd(i).getAnchor().getAnchor();
			// 1 - i * 2 gives 1 for end 0 and -1 for end 1, so the two normals point in opposite x
			// directions.
			if(ai instanceof AnchorOnRect) {
				((AnchorOnRect)ai).getNormalVector().setVector(new double[] {1 - i * 2,0});
			}
		}
		// Before the first click the whole design is laid out from the cursor: end 0 at the
		// cursor, centre 25 to the right, end 1 at 50 right and 25 down. After it, only end 1
		// follows the cursor, and end 0 stays where the last such preview left it.
		if(status == 0) {
			relationship.getEnd(0).setMain((Element)null);
			relationship.getEnd(0).getLeftTop().set(x,y);
			relationship.getCenter().getPosition().set(x + 25,y);
			relationship.getEnd(1).getLeftTop().set(x + 50,y + 25);
		} else {
			relationship.getEnd(1).getLeftTop().set(x,y);
			relationship.resetCenter();
		}
		// End 1 is detached from any element in both states, end 0 only before the first click.
		relationship.getEnd(1).setMain((Element)null);
		relationship.paint(g);
	}
}
