/*
 * Menu action that removes the leaf's object from its graph, repaints the selected view and
 * refreshes every explorer, so the item leaves all trees.
 */
package norrirel.core.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveLeafAction implements ActionListener {
	private final CaseExplorer.GraphTree.ListTree.LeafTree leafTree;

	RemoveLeafAction(CaseExplorer.GraphTree.ListTree.LeafTree tree) {
		this.leafTree = tree;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		leafTree.listTree.graphTree.graph.remove(leafTree.o);
		BaseView.getInstance().repaintSelected();
		CaseExplorer.refreshAll();
	}
}
