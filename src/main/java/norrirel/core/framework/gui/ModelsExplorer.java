package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import norrirel.core.framework.gui.editor.Element;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.ModelContainer;
import norrirel.core.framework.gui.editor.Moveable;
import norrirel.core.framework.gui.editor.PaintLayerInterface;
import norrirel.core.framework.gui.editor.Relationship;
import norrirel.core.metamodel.propertydata.PointBox;

/**
 * Strom objektů v kontejneru aktuálního editoru. Výběr uzlu vybere objekt v editoru, pravé
 * tlačítko otevře jeho menu.
 */
public class ModelsExplorer extends JPanel implements MouseListener, KeyListener {

	/**
	 * An explorer stays here for good, and is refreshed.
	 */
	private static HashSet<ModelsExplorer> instancies = new HashSet<ModelsExplorer>();

	/**
	 * Shared by all explorers; set works before any explorer exists.
	 */
	protected static ModelContainer modelContainer;

	protected JTree jTree = new JTree(new ContainerTree());

	public ModelsExplorer() {
		super(new BorderLayout());
		instancies.add(this);

		jTree.addMouseListener(this);
		jTree.addKeyListener(this);
		jTree.setCellRenderer(new ModelTreeRenderer());

		add(new JScrollPane(jTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
	}

	/**
	 * Nastaví kontejner, jehož objekty se zobrazí; null strom vyprázdní.
	 */
	public static void set(ModelContainer modelContainer) {
		ModelsExplorer.modelContainer = modelContainer;
		refreshAll();
	}

	/**
	 * Obsah kontejneru se změnil. It may be called from other threads, so the refresh runs later
	 * on the Swing thread.
	 */
	public static void fireChanged() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				refreshAll();
			}
		});
	}

	public static void refreshAll() {
		for (ModelsExplorer me : instancies) {
			me.refresh();
		}
	}

	/**
	 * Reloads the tree and selects again the node of the object that was selected.
	 */
	public void refresh() {
		TreePath sel = jTree.getSelectionPath();
		((DefaultTreeModel) jTree.getModel()).reload();
		jTree.expandRow(0);
		if (sel != null && sel.getLastPathComponent() instanceof ObjectTree) {
			Object o = ((ObjectTree) sel.getLastPathComponent()).object;
			for (int i = 1; i < jTree.getRowCount(); i++) {
				if (((ObjectTree) jTree.getPathForRow(i).getLastPathComponent()).object == o) {
					jTree.setSelectionRow(i);
				}
			}
		}
	}

	/**
	 * Selects the clicked object in the editor; the right button then opens its menu.
	 */
	public void mouseClicked(MouseEvent e) {
		jTree.setSelectionRow(jTree.getRowForLocation(e.getX(), e.getY()));
		if (jTree.isSelectionEmpty() || !(jTree.getSelectionPath().getLastPathComponent() instanceof ObjectTree)) {
			return;
		}
		ObjectTree node = (ObjectTree) jTree.getSelectionPath().getLastPathComponent();
		BaseView.getInstance().setSelected(node.object);
		MenuContainer mc = node.getMenuContainer();
		if (mc != null) {
			mc.mouseClicked(e);
		}
		BaseView.getInstance().repaintSelected();
	}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e) {}

	/**
	 * Keys go to the menu of the selected object, anchored at the centre of its row.
	 */
	public void keyReleased(KeyEvent e) {
		if (jTree.isSelectionEmpty() || !(jTree.getSelectionPath().getLastPathComponent() instanceof ObjectTree)) {
			return;
		}
		MenuContainer mc = ((ObjectTree) jTree.getSelectionPath().getLastPathComponent()).getMenuContainer();
		if (mc != null) {
			Rectangle rect = jTree.getPathBounds(jTree.getSelectionPath());
			mc.keyTyped(e, jTree, rect.x + rect.width / 2, rect.y + rect.height / 2);
			BaseView.getInstance().repaintSelected();
		}
	}

	/**
	 * Objects of the container that can be selected, without its resize handle.
	 */
	static List<PaintLayerInterface> getObjects() {
		List<PaintLayerInterface> out = new LinkedList<PaintLayerInterface>();
		if (modelContainer != null) {
			for (LayerBox lb : modelContainer.getMoveablesForSelection()) {
				if (lb.get() != modelContainer.getResizeDrager()) {
					out.add(lb.get());
				}
			}
		}
		return out;
	}

	/**
	 * Root node. Children are built anew on every call, so the tree follows the container.
	 */
	protected static class ContainerTree extends DefaultMutableTreeNodeExt {
		public int getChildCount() {return getObjects().size();}
		public boolean isLeaf() {return getChildCount() == 0;}
		public TreeNode getChildAt(int i) {
			return new ObjectTree(getObjects().get(i));
		}

		public String toString() {
			return "objekty [" + getChildCount() + "]";
		}
	}

	/**
	 * Node of one object: an element or a relationship shows its model object's name, anything
	 * else (a decoration) its class name.
	 */
	protected static class ObjectTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {
		final PaintLayerInterface object;

		public ObjectTree(PaintLayerInterface object) {
			this.object = object;
			if (object instanceof Element) {
				setIcon("/norrirel/res/model/element.png");
				setText(((Element) object).getBaseOn() == null ? "element" : ((Element) object).getBaseOn().getName());
			} else if (object instanceof Relationship) {
				setIcon("/norrirel/res/model/relationship.png");
				setText(((Relationship) object).getBaseOn() == null ? "vztah" : ((Relationship) object).getBaseOn().getName());
			} else {
				setText(object.getClass().getSimpleName());
			}
		}

		public int getChildCount() {return 0;}
		public boolean isLeaf() {return true;}

		/**
		 * The object's menu at its left top point (a relationship's centre).
		 */
		public MenuContainer getMenuContainer() {
			if (!(object instanceof MenuContainerInterface && object instanceof Moveable)) {
				return null;
			}
			PointBox p = ((Moveable) object).getLeftTop();
			return getMenuContainer(p.getX(), p.getY());
		}

		public MenuContainer getMenuContainer(int x, int y) {
			return ((MenuContainerInterface) object).getMenuContainer(x, y);
		}
	}
}
