package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.ModelContainer;
import norrirel.core.framework.gui.editor.PanelsTree;

/**
 * Strom panelů návrhu, je-li kontejnerem aktuálního editoru PanelsTree. Výběr panelu ho otevře
 * v editoru, menu panel rozdělí nebo odstraní jeho podpanely.
 */
public class PanelsExplorer extends JPanel implements MouseListener, KeyListener {

	/**
	 * An explorer stays here for good, and is refreshed.
	 */
	private static HashSet<PanelsExplorer> instancies = new HashSet<PanelsExplorer>();

	/**
	 * Root of the shown panels, null when the current container is no PanelsTree.
	 */
	protected static PanelsTree panelsTree;

	protected JTree jTree = new JTree(new PanelsRoot());

	public PanelsExplorer() {
		super(new BorderLayout());
		instancies.add(this);

		jTree.addMouseListener(this);
		jTree.addKeyListener(this);
		jTree.setCellRenderer(new ModelTreeRenderer());

		add(new JScrollPane(jTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
	}

	/**
	 * Nastaví panely kontejneru; jiný kontejner než PanelsTree (nebo null) strom vyprázdní.
	 */
	public static void set(ModelContainer modelContainer) {
		panelsTree = modelContainer instanceof PanelsTree ? ((PanelsTree) modelContainer).getRoot() : null;
		refreshAll();
	}

	public static void refreshAll() {
		for (PanelsExplorer pe : instancies) {
			pe.refresh();
		}
	}

	/**
	 * Reloads the tree with every panel shown.
	 */
	public void refresh() {
		((DefaultTreeModel) jTree.getModel()).reload();
		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}
	}

	/**
	 * A chosen panel becomes the container of the current editor, so decorations go into it; the
	 * right button opens the panel's menu.
	 */
	public void mouseClicked(MouseEvent e) {
		jTree.setSelectionRow(jTree.getRowForLocation(e.getX(), e.getY()));
		if (jTree.isSelectionEmpty() || !(jTree.getSelectionPath().getLastPathComponent() instanceof PanelTree)) {
			return;
		}
		PanelTree node = (PanelTree) jTree.getSelectionPath().getLastPathComponent();
		EditorPane ep = BaseView.getInstance().getEditorPane();
		if (ep != null && ep.getModelContainer() != node.panel) {
			// Linked both ways, as a design editor is opened.
			ep.setModelContainer(node.panel);
			node.panel.setEditorPane(ep);
			ModelsExplorer.set(node.panel);
		}
		node.getMenuContainer().mouseClicked(e);
		BaseView.getInstance().repaintSelected();
	}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e) {}

	public void keyReleased(KeyEvent e) {
		if (jTree.isSelectionEmpty() || !(jTree.getSelectionPath().getLastPathComponent() instanceof PanelTree)) {
			return;
		}
		Rectangle rect = jTree.getPathBounds(jTree.getSelectionPath());
		((PanelTree) jTree.getSelectionPath().getLastPathComponent()).getMenuContainer().keyTyped(e, jTree, rect.x + rect.width / 2, rect.y + rect.height / 2);
	}

	/**
	 * Root node; its only child is the root panel.
	 */
	protected static class PanelsRoot extends DefaultMutableTreeNodeExt {
		public int getChildCount() {return panelsTree == null ? 0 : 1;}
		public boolean isLeaf() {return getChildCount() == 0;}
		public TreeNode getChildAt(int i) {
			return new PanelTree(panelsTree);
		}

		public String toString() {
			return "panely návrhu";
		}
	}

	/**
	 * Node of one panel; a split panel has its two parts as children.
	 */
	protected static class PanelTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {
		final PanelsTree panel;

		public PanelTree(PanelsTree panel) {
			this.panel = panel;
		}

		public int getChildCount() {return panel.getChildren() == null ? 0 : panel.getChildren().length;}
		public boolean isLeaf() {return getChildCount() == 0;}
		public TreeNode getChildAt(int i) {
			return new PanelTree(panel.getChildren()[i]);
		}

		/**
		 * "panel", with the split direction when split, e.g. "panel (svisle)".
		 */
		public String toString() {
			if (panel.getArrowSplit() == null) {
				return "panel";
			}
			return panel.getArrowSplit().equals(PanelsTree.Arrow.VERTICAL) ? "panel (svisle)" : "panel (vodorovně)";
		}

		public MenuContainer getMenuContainer() {
			MenuContainer mc = new MenuContainer(null);
			mc.add("rozdělit", "vodorovně", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					panel.split(PanelsTree.Arrow.HORIZONTAL);
					BaseView.getInstance().repaintSelected();
				}
			});
			mc.add("rozdělit", "svisle", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					panel.split(PanelsTree.Arrow.VERTICAL);
					BaseView.getInstance().repaintSelected();
				}
			});
			if (panel.getChildren() != null) {
				mc.add("odstranit podpanely", new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						panel.removeChildern();
						BaseView.getInstance().repaintSelected();
					}
				});
			}
			return mc;
		}

		public MenuContainer getMenuContainer(int x, int y) {
			return getMenuContainer();
		}
	}
}
