/*
 * Menu action that renames the leaf's model object through a prefilled input dialog, then
 * refreshes all explorers.
 */
package norrirel.core.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RenameLeafAction implements ActionListener {
	private final CaseExplorer.GraphTree.ListTree.LeafTree leafTree;

	RenameLeafAction(CaseExplorer.GraphTree.ListTree.LeafTree tree) {
		this.leafTree = tree;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		String out = (String) JOptionPane.showInputDialog(leafTree.listTree.graphTree.explorer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, leafTree.o.getName());
		// A cancelled dialog returns null and leaves the name unchanged.
		if (out != null) {
			leafTree.o.setName(out);
			CaseExplorer.refreshAll();
		}
	}
}
