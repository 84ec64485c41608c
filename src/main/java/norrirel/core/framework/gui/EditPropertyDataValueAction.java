/*
 * Menu action for a property listed under an object: opens PropertyDataDialog on that property's
 * data, parented to the explorer reached through the node chain and placed at the menu's screen
 * location.
 */
package norrirel.core.framework.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditPropertyDataValueAction implements ActionListener {
	private final CaseExplorer.GraphTree.ListTree.LeafTree.PropertyTree propertyTree;
	private final MenuContainer menuContainer;

	EditPropertyDataValueAction(CaseExplorer.GraphTree.ListTree.LeafTree.PropertyTree tree, MenuContainer container) {
		this.propertyTree = tree;
		this.menuContainer = container;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		Point p = menuContainer.getLocationOnScreen();
		PropertyDataDialog.invoke(propertyTree.leafTree.listTree.graphTree.explorer, propertyTree.property.getData(), p.x, p.y);
	}
}
