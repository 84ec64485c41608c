/*
 * Menu action that disposes the node's graph and then reloads every explorer, so the graph drops
 * out of each tree.
 */
package norrirel.core.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseGraphAction implements ActionListener {
	private final CaseExplorer.GraphTree graphTree;

	CloseGraphAction(CaseExplorer.GraphTree tree) {
		this.graphTree = tree;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		// An exception from dispose or from the refresh is discarded without notice.
		try {
			graphTree.graph.dispose();
			CaseExplorer.refreshAll();
		} catch (Exception ex) {
		}
	}
}
