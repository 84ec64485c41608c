/*
 * Menu action that shows a graph's editor in the main tab pane, taken as BaseView's first
 * component, adding a tab only when none already holds it.
 */
package norrirel.core.framework.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import norrirel.core.metamodel.propertydata.StringConcatBox;

class OpenGraphAction implements ActionListener {
	private final CaseExplorer.GraphTree graphTree;

	OpenGraphAction(CaseExplorer.GraphTree tree) {
		this.graphTree = tree;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		JTabbedPane jtp = (JTabbedPane) (BaseView.getInstance().getComponent(0));
		// do nothing if the graph's editor is already shown in a tab
		for (int i = 0; i < jtp.getTabCount(); i++) {
			Component c = jtp.getComponentAt(i);
			if (c instanceof JScrollPane) {
				// Only tabs wrapped in a scroll pane are checked, using the first component of
				// their viewport.
				c = ((JScrollPane) c).getViewport().getComponent(0);
					if (c.equals(graphTree.graph.getEditorPane())) return;
			}
		}
		// The tab title joins the fixed text with the graph's name box.
		BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"CASE editor ", graphTree.graph.getNameStringBox()}), graphTree.graph.getEditorPane());		   
	}
}
