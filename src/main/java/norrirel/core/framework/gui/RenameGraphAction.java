/*
 * Menu action that asks for a new graph name in a dialog prefilled with the current one, then
 * renames the graph and refreshes all explorers.
 */
package norrirel.core.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RenameGraphAction implements ActionListener {
	private final CaseExplorer.GraphTree graphTree;

	RenameGraphAction(CaseExplorer.GraphTree tree) {
		this.graphTree = tree;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		String out = (String) JOptionPane.showInputDialog(graphTree.explorer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, graphTree.graph.getName());
		// Null means the dialog was cancelled, so the name stays as it is.
		if (out != null) {
			graphTree.graph.setName(out);
			CaseExplorer.refreshAll();
		}
	}
}
