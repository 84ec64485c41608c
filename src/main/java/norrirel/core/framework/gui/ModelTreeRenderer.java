package norrirel.core.framework.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Vykreslí uzel stromu DefaultMutableTreeNodeExt s jeho textem a ikonou.
 */
public class ModelTreeRenderer extends DefaultTreeCellRenderer {

	/**
	 * The text comes from the node's toString. A node without its own icon keeps the default
	 * folder or leaf icon.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof DefaultMutableTreeNodeExt && ((DefaultMutableTreeNodeExt) value).getIcon() != null) {
			setIcon(((DefaultMutableTreeNodeExt) value).getIcon());
		}
		return this;
	}
}
