/*
 * Menu action for a Property leaf: opens PropertyDataDialog on the property's data, parented to
 * the explorer and placed at the menu's screen location. The cast relies on LeafTree adding this
 * action only for a Property.
 */
package norrirel.core.framework.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import norrirel.core.metamodel.Property;

class EditLeafPropertyValueAction implements ActionListener {
	private final CaseExplorer.GraphTree.ListTree.LeafTree leafTree;
	private final MenuContainer menuContainer;

	EditLeafPropertyValueAction(CaseExplorer.GraphTree.ListTree.LeafTree tree, MenuContainer container) {
		this.leafTree = tree;
		this.menuContainer = container;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		Point p = menuContainer.getLocationOnScreen();
		PropertyDataDialog.invoke(leafTree.listTree.graphTree.explorer, ((Property)leafTree.o).getData(), p.x, p.y);
	}
}
