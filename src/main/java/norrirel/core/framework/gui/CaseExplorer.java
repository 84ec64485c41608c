/*
 * Tree of all open graphs, each split into elements, relationships and properties, with an
 * object's properties below it. Nodes are built on demand: each getChildAt creates a new node from
 * the current model lists, so reloading the model shows the latest data. Clicks and key releases
 * find the selected node and, if it offers a MenuContainer, pass the event to it and repaint the
 * selected view. Each explorer registers itself in a static set until dispose, so refreshAll
 * reloads every live tree, and the menu actions call it after changing the model.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import norrirel.core.framework.gui.jtable.PropertyDataRendererEditor;
import norrirel.core.metamodel.Element;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.Relationship;
import norrirel.core.metamodel.WithProperty;

public class CaseExplorer extends JPanel implements MouseListener, KeyListener {
	/**
	 * Every explorer created and not yet disposed; refreshAll walks this set.
	 */
	private static HashSet<CaseExplorer> instancies = new HashSet<CaseExplorer>();
	
	/**
	 * Root node; its children are read from Graph.getGraphs() each time the tree asks for them.
	 */
	protected GraphsTree graphsTree = new GraphsTree(this);
	protected JTree jTree = new JTree(graphsTree);
	
	public CaseExplorer() {	
		super(new BorderLayout());
		instancies.add(this);
		
		jTree.addMouseListener(this);
		jTree.addKeyListener(this);
		jTree.setCellRenderer(new ModelTreeRenderer());
		
		add(new JScrollPane(jTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
	}

	public void dispose() {
		instancies.remove(this);
	}

	public static void refreshAll() {
		for (CaseExplorer me : instancies) {
			me.refresh();
		}
	}

	// true when tp is a prefix of tp2
	private boolean check(TreePath tp, TreePath tp2) {
		// Prefix match: [root, g1] against [root, g1, elements] gives true, the reverse gives
		// false.
		Object[] o = tp.getPath();
		Object[] o2 = tp2.getPath();
		
		// A longer tp can never be a prefix, so out starts false and the loop is skipped.
		boolean out = o.length <= o2.length;
		for (int i = 0; out && i < o.length; i++) {
			// Components are compared with equals, so rebuilt nodes match only where equals treats
			// separate node objects as equal.
			if (!o[i].equals(o2[i])) {
				out = false;
				break;
			}
		}
		return out;
	}
	
	/**
	 * True when tp is a prefix of at least one path in the list; an empty list gives false.
	 */
	private boolean check(TreePath tp, List<TreePath> in) {
		for (TreePath tp2 : in) {
			if (check(tp, tp2)) {
				return true;
			}
		}
		return false;		
	}
	
	// reloads the model while trying to keep the expanded rows and the selection
	public void refresh() {
		// Expanded paths and the selection are captured before reload, which collapses the tree.
		Enumeration<TreePath> exp = jTree.getExpandedDescendants(jTree.getPathForRow(0));
		TreePath sel = jTree.getSelectionPath();
		
		((DefaultTreeModel)jTree.getModel()).reload();
		
		
		// When no expanded descendants were captured, neither expansion nor selection is restored.
		if (exp != null) {
			List<TreePath> expanded = Collections.list(exp);
			// getRowCount is read again on every pass, so rows revealed by expandRow are visited
			// too and nested expansions are restored level by level.
			for (int i = 0; i < jTree.getRowCount(); i++) {
				if (check(jTree.getPathForRow(i), expanded)) {
					jTree.expandRow(i);
				}
				// Ancestors of the old selection also match, and each match replaces the
				// selection. The deepest matching row stays selected.
				if (sel != null && check(jTree.getPathForRow(i), sel)) {
					jTree.setSelectionRow(i);
				}
			}
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		// Selecting the row under the pointer first makes the menu act on the clicked node rather
		// than on the earlier selection.
		jTree.setSelectionRow(jTree.getRowForLocation(e.getX(), e.getY()));
		
		Object o = null;
		if (!jTree.isSelectionEmpty()) {
			o = jTree.getSelectionPath().getLastPathComponent();
		}
		// Falls back to the explorer itself, which passes the check below only in a subclass that
		// implements MenuContainerInterface.
		if (o == null) {
			o = this;
		}
		if (o instanceof MenuContainerInterface) {
			MenuContainer mc = ((MenuContainerInterface)o).getMenuContainer();
			if (mc != null) {
				mc.mouseClicked(e);
				BaseView.getInstance().repaintSelected();
			}
		}
	}
	
	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e) {}
	
	public void keyReleased(KeyEvent e) {
		Object o = null;
		if (!jTree.isSelectionEmpty()) {
			o = jTree.getSelectionPath().getLastPathComponent();
		}
		if (o == null) {
			o = this;
		}
		if (o instanceof MenuContainerInterface) {
			// The menu is anchored to the whole tree's bounds for the explorer fallback, or else
			// to the selected row's bounds.
			Rectangle rect = o == this ? jTree.getBounds() : jTree.getPathBounds(jTree.getSelectionPath());
			MenuContainer mc = ((MenuContainerInterface)o).getMenuContainer();
			if (mc != null) {
				// The menu is placed at the rectangle's centre, e.g. x 10, y 40, width 80, height
				// 16 gives (50, 48).
				mc.keyTyped(e, jTree, rect.x + rect.width / 2, rect.y + rect.height / 2);
				BaseView.getInstance().repaintSelected();
			}
		}
	}
	
	/**
	 * Root node; the child count and each child follow Graph.getGraphs() at call time, and each
	 * getChildAt returns a new GraphTree.
	 */
	protected static class GraphsTree extends DefaultMutableTreeNodeExt {
		private final CaseExplorer explorer;
		public GraphsTree(CaseExplorer explorer) {
			this.explorer = explorer;
		}

		public int getChildCount() {return Graph.getGraphs().size();}
		public boolean isLeaf() {return getChildCount() == 0;}
		public TreeNode getChildAt(int i) {
			return new GraphTree(explorer, (Graph)Graph.getGraphs().get(i));
		}
		
		public String toString() {
			return "otevřené modely";
		}
	}
	
	/**
	 * Node for one graph with three fixed children, built anew on each call: the element,
	 * relationship and property lists. Any other index gives null. Its menu opens, saves, renames
	 * or closes the graph.
	 */
	@SuppressWarnings("unchecked")
	protected static class GraphTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {
		Graph graph;
		final CaseExplorer explorer;
		
		public GraphTree(CaseExplorer explorer, Graph graph) {
			this.explorer = explorer;
			this.graph = graph;
			
			setIcon("/norrirel/res/model/graph.png");
		}
		
		public int getChildCount() {return 3;}
		public boolean isLeaf() {return false;}
		public TreeNode getChildAt(int i) {
			DefaultMutableTreeNodeExt tn;
			switch (i) {
				case 0:
					tn = new ListTree(this, graph.getElements(), Element.class);
					tn.setIcon("/norrirel/res/model/element.png");
					tn.setText("elementy");
					return tn;
			
				case 1:
					tn = new ListTree(this, graph.getRelationships(), Relationship.class);
					tn.setIcon("/norrirel/res/model/relationship.png");
					tn.setText("vztahy");
					return tn;
				
				case 2:
					tn = new ListTree(this, graph.getProperties(), Property.class);
					tn.setIcon("/norrirel/res/model/property.png");
					tn.setText("vlastnosti");
					return tn;
					
				default:
					return null;
			}
		}
		public Graph get() {
			return graph;
		}
		
		public String toString() {
			return graph.getName();
		}

		public MenuContainer getMenuContainer() {
			// A new MenuContainer is built on each call, and every action is bound to this node
			// and so to its graph.
			MenuContainer mc = new MenuContainer(null);
			mc.add("zobrazit", new OpenGraphAction(this));
			mc.add("uložit jako", new SaveGraphAction(this));
			mc.add("přejmenovat", new RenameGraphAction(this));
			mc.add("zavřít", new CloseGraphAction(this));
			return mc;
		}

		/**
		 * The coordinates are ignored, so the menu is the same wherever it is requested.
		 */
		public MenuContainer getMenuContainer(int x, int y) {
			return getMenuContainer();
		}
		
		/**
		 * Wraps one of the graph's lists; each child is a new LeafTree for the item at that index
		 * and carries this node's icon.
		 */
		protected static class ListTree extends DefaultMutableTreeNodeExt {
			final GraphTree graphTree;
			private List<norrirel.core.metamodel.Object> list;
			private Class type;
			public ListTree(GraphTree tree, List list, Class type) {
				this.graphTree = tree;
				this.list = list;
				this.type = type;
			}
			public int getChildCount() {return list.size();}
			public boolean isLeaf() {return getChildCount() == 0;}
			public TreeNode getChildAt(int i) {
				LeafTree out = new LeafTree(this, list.get(i));
				out.setIcon(getIcon());
				return out;
			}
			
			public String toString() {
				// The label is the node text followed by the item count, e.g. three items shows
				// the text and then [3].
				return super.getText() + " [" + getChildCount() + "]";
			}
			
			/**
			 * Node for one model object; WithProperty objects show their properties as children,
			 * and any other object has none.
			 */
			protected static class LeafTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {
				final ListTree listTree;
				norrirel.core.metamodel.Object o;
				public LeafTree(ListTree tree, norrirel.core.metamodel.Object o) {
					this.listTree = tree;
					this.o = o;
				}
				public int getChildCount() {
					if (!(o instanceof WithProperty)) {
						return 0;
					}
					return ((WithProperty)o).getCountOfProperties();
				}
				public boolean isLeaf() {return getChildCount() == 0;}
				public TreeNode getChildAt(int i) {
					// The cast holds because a positive child count comes only from a WithProperty
					// object.
					return new PropertyTree(this, ((WithProperty)o).getProperty(i));
				}
				public String toString() {
					// Properties show only their name; other objects add their property count,
					// e.g. name [2].
					if (o instanceof Property) {
						return o.getName();
					}
					return o.getName() + " [" + getChildCount() + "]";
				}
				
				public MenuContainer getMenuContainer() {
					MenuContainer mc = new MenuContainer(null);
					// A Property leaf can only have its value edited; other objects can be renamed
					// or removed.
					if (o instanceof Property) {
						mc.add("upravit hodnotu", new EditLeafPropertyValueAction(this, mc));
					} else {
						mc.add("přejmenovat", new RenameLeafAction(this));
						mc.add("odstranit", new RemoveLeafAction(this));
					}
					return mc;
				}
				public MenuContainer getMenuContainer(int x, int y) {
					return getMenuContainer();
				}
				
				/**
				 * Leaf for one property of an object; it never has children.
				 */
				protected static class PropertyTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {
					final LeafTree leafTree;
					Property property;
					public PropertyTree(LeafTree tree, Property property) {
						this.leafTree = tree;
						this.property = property;

						setIcon("/norrirel/res/model/property.png");
					}
					public int getChildCount() {return 0;}
					public boolean isLeaf() {return true;}
					public TreeNode getChildAt(int i) {
						return null;
					}
					public String toString() {
						return property.getName();
					}
					
					public MenuContainer getMenuContainer() {
						MenuContainer mc = new MenuContainer(null);
						// The edit entry appears only for data PropertyDataRendererEditor
						// supports; otherwise the menu is empty.
						if (PropertyDataRendererEditor.isSupported(property.getData())) {
							mc.add("upravit hodnotu", new EditPropertyDataValueAction(this, mc));
						}
						return mc;
					}
					public MenuContainer getMenuContainer(int x, int y) {
						return getMenuContainer();
					}
				}			
			}
		}
	}
	
}
