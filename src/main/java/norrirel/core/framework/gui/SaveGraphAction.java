/*
 * Menu action that hands the node's graph, together with the BaseView instance, to
 * ModelSaver.saveModel.
 */
package norrirel.core.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import norrirel.core.metamodel.io.ModelSaver;

class SaveGraphAction implements ActionListener {
	private final CaseExplorer.GraphTree graphTree;

	SaveGraphAction(CaseExplorer.GraphTree tree) {
		this.graphTree = tree;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		ModelSaver.saveModel(BaseView.getInstance(), graphTree.graph);
	}
}
