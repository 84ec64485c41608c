/*
 * Places a new element, created from its meta-element, with a single click. The constructor
 * creates the instance with undo recording paused and removes it from the graph again, keeping
 * only its view, which is sized 40 by 30 and selected. setNext moves that view and makes the
 * inserter ready, and get clears the selection and returns the view.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;

import norrirel.core.framework.gui.ModelComponentExplorer;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;

public class InserterElement extends Inserter {

	private MetaGraph metaGraph;
	private Graph graph;
	private Element out;
	private norrirel.core.metamodel.Element element;
	private boolean ready = false;

	public InserterElement(Graph graph, MetaElement metaElement) {

		this.graph = graph;
		this.metaGraph = (MetaGraph) graph.getBaseOn();

		UndoManager.pause();
		element = (norrirel.core.metamodel.Element) metaElement.createInstance(graph);
		graph.remove(element);
		UndoManager.resume();
		out = element.getView();
		out.setPreferredSize(40, 30);
		out.setSelected(true);
	}

	public boolean readyForInsert() {
		return ready;
	}

	public void setNext(int x, int y) {
		out.moveTo(x, y);
		ready = true;
	}

	public Object get() {
		ModelComponentExplorer.deselectAll();
		return out;
	}

	public void dispose() {
		super.dispose();
	}

	public boolean proccessing(Class type) {
		return Element.class == type;
	}

	public void preview(Graphics2D g, int x, int y) {
		paint(g);
		// The script analyzer's this is pointed at the new element before its view is moved and
		// painted.
		metaGraph.getJavaScriptEditor().getSemanticAnalyzer().setThis(element);
		out.moveTo(x, y);
		out.paint(g);
	}
}
