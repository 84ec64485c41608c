/*
 * Shows every opened metagraph as a Swing tree and turns clicks and key releases on it into
 * context menus that edit the model. The tree nodes copy nothing: each getChildCount and
 * getChildAt call reads the live MetaGraph lists, so reloading the tree model is enough to show
 * changes. Menu actions change the model and then call refreshAll, which walks the static registry
 * of explorers and has each one reload its tree while keeping its expanded rows and selection.
 * From the top, the tree holds the root, one node per metagraph, four list nodes per graph, one
 * node per meta object, and one node per property for objects that carry properties.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Relationship;
import norrirel.core.framework.gui.jtable.PropertyDataRendererEditor;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaObject;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.MetaRole;
import norrirel.core.metamodel.MetaWithProperty;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.StringConcatBox;

public class NorriRelExplorer extends JPanel implements MouseListener, KeyListener, MenuContainerInterface {

    /**
     * Registry of live explorers, filled by the constructor and emptied by dispose. refreshAll
     * walks it, so dispose has to be called when a panel is discarded or the panel keeps receiving
     * refreshes.
     */
    private static HashSet<NorriRelExplorer> instancies = new HashSet<NorriRelExplorer>();
    /**
     * Root node. It holds this explorer so the nodes below it can parent their input dialogs to
     * the panel.
     */
    protected MetaGraphsTree metaGraphsTree = new MetaGraphsTree(this);
    /**
     * Built from a TreeNode, so JTree wraps the root in a DefaultTreeModel. refresh relies on that
     * when it casts getModel.
     */
    protected JTree jTree = new JTree(metaGraphsTree);

    public NorriRelExplorer() {
        super(new BorderLayout());
        // Registering here means the panel receives refreshAll calls until dispose is called.
        instancies.add(this);
        // Mouse and key events are listened for on the tree, not on the panel, so the listener
        // methods below see only events from tree rows or the tree's empty area.
        jTree.addMouseListener(this);
        jTree.addKeyListener(this);
        jTree.setCellRenderer(new ModelTreeRenderer());
        // Horizontal scrolling is off, so long node names are cut at the panel's width instead of
        // widening the view.
        add(new JScrollPane(jTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
    }

    

    /**
     * Only unregisters the panel from refreshAll. The Swing listeners added in the constructor
     * stay attached.
     */
    public void dispose() {
        instancies.remove(this);
    }

    /**
     * Called after every model change made through the menus, so each open explorer shows the
     * edit.
     */
    public static void refreshAll() {
        for (NorriRelExplorer mme : instancies) {
            mme.refresh();
        }
    }

    /**
     * True when tp is a prefix of tp2, compared element by element with equals. Examples:
     * [root, A] against [root, A, elementy] gives true, the reverse order gives false, and
     * [root, A] against [root, B] gives false. Nodes are rebuilt on every getChildAt call, so the
     * comparison has to use equals and not identity.
     */
    private boolean check(TreePath tp, TreePath tp2) {
        Object o[] = tp.getPath();
        Object o2[] = tp2.getPath();
        // A tp longer than tp2 can never be its prefix, so out starts false and the loop does not
        // run.
        boolean out = o.length <= o2.length;
        for (int i = 0; out && i < o.length; i++) {
            if (!o[i].equals(o2[i])) {
                out = false;
                break;
            }
        }
        return out;
    }

    /**
     * True when tp is a prefix of any of the paths.
     */
    private boolean check(TreePath tp, List<TreePath> in) {
        for (TreePath tp2 : in) {
            if (check(tp, tp2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the whole display from the model while keeping the user's view. Expanded paths and
     * the selection are read before reload because reload collapses the tree and drops its
     * expansion state. Afterwards the old paths are matched row by row against the newly built
     * nodes.
     */
    public void refresh() {
        // Row 0 is the root, so this collects every expanded path in the tree. The result is null
        // when the root itself is collapsed.
        Enumeration<TreePath> exp = jTree.getExpandedDescendants(jTree.getPathForRow(0));
        TreePath sel = jTree.getSelectionPath();
        ((DefaultTreeModel) jTree.getModel()).reload();
        // When the root was collapsed, nothing is expanded again and the old selection is not
        // restored either.
        if (exp != null) {
            List<TreePath> expanded = Collections.list(exp);
            // getRowCount is read again on every pass, so rows revealed by expandRow are visited
            // in the same loop. A row is expanded when it lies on the path to an expanded node.
            for (int i = 0; i < jTree.getRowCount(); i++) {
                if (check(jTree.getPathForRow(i), expanded)) {
                    // Example: with the path root, a metagraph, elementy expanded, row 0 (root)
                    // matches and expands, which reveals the metagraph at row 1. That row matches
                    // and expands and reveals the four list rows. elementy matches and expands,
                    // while role does not.
                    jTree.expandRow(i);
                }
                // Every row on the path to the old selection gets selected in turn. The deepest
                // such row ends up selected.
                if (sel != null && check(jTree.getPathForRow(i), sel)) {
                    jTree.setSelectionRow(i);
                }
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The row under the pointer is selected first, so the menu belongs to the clicked node
        // rather than to an earlier selection. getRowForLocation gives -1 when the point is away
        // from every row.
        jTree.setSelectionRow(jTree.getRowForLocation(e.getX(), e.getY()));
        Object o = null;
        if (!jTree.isSelectionEmpty()) {
            o = jTree.getSelectionPath().getLastPathComponent();
        }
        // With no selection, the panel itself supplies the menu, whose only entry adds a new
        // metagraph.
        if (o == null) {
            o = this;
        }
        // Nodes that do not implement MenuContainerInterface get no menu, and the click is
        // ignored.
        if (o instanceof MenuContainerInterface) {
            MenuContainer mc = ((MenuContainerInterface) o).getMenuContainer();
            if (mc != null) {
                // The original event is passed on unchanged. Nothing here filters by mouse button
                // or click count.
                mc.mouseClicked(e);
                // Repaints the selected view once the menu container has handled the event.
                BaseView.getInstance().repaintSelected();
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Works like mouseClicked but keeps the current selection, because a key event carries no
     * position that could pick a row.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        Object o = null;
        if (!jTree.isSelectionEmpty()) {
            o = jTree.getSelectionPath().getLastPathComponent();
        }
        if (o == null) {
            o = this;
        }
        if (o instanceof MenuContainerInterface) {
            // The menu is anchored at the centre of the selected row, or at the centre of the
            // whole tree for the panel's own menu. Example: row bounds of x 20, y 36, width 80 and
            // height 18 give the point (60, 45).
            Rectangle rect = (o == this ? jTree.getBounds() : (jTree.getPathBounds(jTree.getSelectionPath())));
            MenuContainer mc = ((MenuContainerInterface) o).getMenuContainer();
            if (mc != null) {
                mc.keyTyped(e, jTree, rect.x + rect.width / 2, rect.y + rect.height / 2);
                BaseView.getInstance().repaintSelected();
            }
        }
    }

    @Override
    public MenuContainer getMenuContainer() {
        MenuContainer mc = new MenuContainer(null);
            mc.add("přidat diagram", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new MetaGraph().open();
                    NorriRelExplorer.refreshAll();
                }
            });
        
        return mc;
    }

    @Override
    public MenuContainer getMenuContainer(int x, int y) {
        return getMenuContainer();
    }

    /**
     * Root node listing the opened metagraphs. It stores no children: both the count and the nodes
     * come from MetaGraph.getOpened on each call, so the order of that list is the order of the
     * rows.
     */
    protected static class MetaGraphsTree extends DefaultMutableTreeNodeExt {

        private final NorriRelExplorer explorer;

        public MetaGraphsTree(NorriRelExplorer explorer) {
            this.explorer = explorer;
        }

        @Override
        public int getChildCount() {
            return MetaGraph.getOpened().size();
        }

        @Override
        public boolean isLeaf() {
            return getChildCount() == 0;
        }

        @Override
        public TreeNode getChildAt(int i) {
            // i indexes MetaGraph.getOpened directly, so it is only valid against the size that
            // getChildCount reports at the same moment.
            return new MetaGraphTree(explorer, MetaGraph.getOpened().get(i));
        }

        @Override
        public String toString() {
            return "otevřené metamodely";
        }
    }

    /**
     * Node for one metagraph. It has four fixed children and carries the graph-level menu.
     */
    protected static class MetaGraphTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {

        MetaGraph metaGraph;
        final NorriRelExplorer explorer;

        public MetaGraphTree(NorriRelExplorer explorer, MetaGraph metaGraph) {
            this.explorer = explorer;
            this.metaGraph = metaGraph;
            setIcon("/norrirel/res/model/graph.png");
        }

        @Override
        public int getChildCount() {
            // Always four: one list node each for elements, roles, relationships and properties,
            // in the order getChildAt builds them.
            return 4;
        }

        @Override
        public boolean isLeaf() {
            // Never a leaf, even when all four lists are empty, so each graph can always be
            // expanded to its list nodes.
            return false;
        }

        @Override
        public TreeNode getChildAt(int i) {
            DefaultMutableTreeNodeExt tn;
            switch (i) {
                case 0:
                    // Each list node wraps the live list the graph returns, together with the
                    // class that the node's add entry creates.
                    tn = new ListTree(this, metaGraph.getMetaElements(), MetaElement.class);
                    tn.setIcon("/norrirel/res/model/element.png");
                    tn.setText("elementy");
                    return tn;

                case 1:
                    tn = new ListTree(this, metaGraph.getMetaRoles(), MetaRole.class);
                    tn.setIcon("/norrirel/res/model/role.png");
                    tn.setText("role");
                    return tn;

                case 2:
                    tn = new ListTree(this, metaGraph.getMetaRelationships(), MetaRelationship.class);
                    tn.setIcon("/norrirel/res/model/relationship.png");
                    tn.setText("vztahy");
                    return tn;

                case 3:
                    tn = new ListTree(this, metaGraph.getProperties(), MetaProperty.class);
                    tn.setIcon("/norrirel/res/model/property.png");
                    tn.setText("vlastnosti");
                    return tn;
            }
            // Indexes outside 0 to 3 give null. JTree only asks for indexes below getChildCount.
            return null;
        }

        public MetaGraph get() {
            return metaGraph;
        }

        @Override
        public String toString() {
            return metaGraph.getName();
        }

        @Override
        public MenuContainer getMenuContainer() {
            // Graph-level menu. Every entry that changes the model ends with refreshAll so the
            // trees reload.
            MenuContainer mc = new MenuContainer(null);
            
            mc.add("zobrazit náhled", new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The tab title is a StringConcatBox over fixed text and the graph's name box,
                    // not a plain string.
                    BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"Náhled metagrafu ", metaGraph.getNameStringBox()}), metaGraph.getView());

                }
            });
            mc.add("vytvořit CASE", new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The cast requires createInstance(null) to return a Graph. That graph's
                    // editor pane then opens in a new tab.
                    Graph graph = (Graph) metaGraph.createInstance(null);
                    EditorPane ep = graph.getEditorPane();
                    BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"CASE editor ", graph.getNameStringBox()}), ep);
                }
            });
            mc.add("uložit jako", new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Save-as does not call refreshAll.
                    ModelSaver.saveMetaModel(BaseView.getInstance(), metaGraph);
                }
            });
            mc.add("přejmenovat", new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A null result means the dialog was cancelled, and the name is kept.
                    String out = (String) JOptionPane.showInputDialog(explorer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, metaGraph.getName());
                    if (out != null) {
                        metaGraph.setName(out);
                        NorriRelExplorer.refreshAll();
                    }
                }
            });
            mc.add("zavřít", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    try {
                        // A graph without a file goes through save-as first, and if that returns
                        // false, closing stops and nothing is refreshed. A graph that has a file
                        // is written back to the same path by constructing a ModelSaver.
                        if (metaGraph.getFile() == null) {
                            if (!ModelSaver.saveMetaModel(BaseView.getInstance(), metaGraph)) {
                                return;
                            }
                        } else {
                            new ModelSaver(metaGraph, metaGraph.getFile().getPath());
                        }
                        // The graph is closed only after it has been saved. Removing it from
                        // memory is a second, separate choice offered after the close.
                        metaGraph.close();
                        if (JOptionPane.showConfirmDialog(BaseView.getInstance(), "Odstranit i z paměti?", "Zavřít", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            metaGraph.dispose();
                        }
                    } catch (Exception e) {
                    }
                    // Any exception while saving, closing or disposing skips the remaining steps.
                    // The explorers are still refreshed in every case that did not return early.
                    NorriRelExplorer.refreshAll();
                }
            });
            // Each of the four two-label add entries creates one new object of its kind, bound to
            // this graph, and adds it to the graph.
            mc.add("přidat", "element", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    metaGraph.add(new MetaElement(metaGraph));
                    NorriRelExplorer.refreshAll();
                }
            });
            mc.add("přidat", "vztah", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    metaGraph.add(new MetaRelationship(metaGraph));
                    NorriRelExplorer.refreshAll();
                }
            });
            mc.add("přidat", "roly", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    metaGraph.add(new MetaRole(metaGraph));
                    NorriRelExplorer.refreshAll();
                }
            });
            mc.add("přidat", "vlastnost", new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    metaGraph.add(new MetaProperty(metaGraph));
                    NorriRelExplorer.refreshAll();
                }
            });
            return mc;
        }

        @Override
        public MenuContainer getMenuContainer(int x, int y) {
            return getMenuContainer();
        }

        /**
         * List node for one of a graph's four collections. The raw List and the Class come from
         * MetaGraphTree.getChildAt, and type selects what the add entry creates.
         */
        protected static class ListTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {

            /**
             * The live list held by the graph. The node reads its size and items on every call and
             * never copies it.
             */
            private List<MetaObject> list;
            Class type;
            final MetaGraphTree graphTree;

            public ListTree(MetaGraphTree tree, List list, Class type) {
                super();
                this.graphTree = tree;
                this.list = list;
                this.type = type;

            }

            @Override
            public int getChildCount() {
                return list.size();
            }

            @Override
            public boolean isLeaf() {
                return getChildCount() == 0;
            }

            @Override
            public TreeNode getChildAt(int i) {
                // The graph is passed as the leaf's parent, so removing a leaf listed here removes
                // it from the metagraph itself. The leaf takes over this list's icon.
                LeafTree out = new LeafTree(this, graphTree.metaGraph, list.get(i));
                out.setIcon(getIcon());
                return out;
            }

            @Override
            public String toString() {
                // Example: a list node with the text role and three roles in its list shows role
                // [3].
                return super.getText() + " [" + getChildCount() + "]";
            }

            @Override
            public MenuContainer getMenuContainer() {
                MenuContainer mc = new MenuContainer(null);

                mc.add("přidat", new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {

                        // The comparison is by Class identity. A type matching none of these four adds
                        // nothing, but the explorers are still refreshed.
                        if (type == MetaElement.class) {
                            graphTree.metaGraph.add(new MetaElement(graphTree.metaGraph));
                        } else if (type == MetaRelationship.class) {
                            graphTree.metaGraph.add(new MetaRelationship(graphTree.metaGraph));
                        } else if (type == MetaRole.class) {
                            graphTree.metaGraph.add(new MetaRole(graphTree.metaGraph));
                        } else if (type == MetaProperty.class) {
                            graphTree.metaGraph.add(new MetaProperty(graphTree.metaGraph));
                        }
                        NorriRelExplorer.refreshAll();
                    }
                });
                return mc;
            }

            @Override
            public MenuContainer getMenuContainer(int x, int y) {
                return getMenuContainer();
            }

            /**
             * Node for one meta object in a list. parent is the owner of o and the target of its
             * remove entry. When the node is built by ListTree, that owner is always the
             * metagraph.
             */
            protected static class LeafTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {

                MetaObject parent;
                MetaObject o;
                final ListTree listTree;

                public LeafTree(ListTree tree, MetaObject parent, MetaObject o) {
                    this.listTree = tree;
                    this.parent = parent;
                    this.o = o;
                }

                @Override
                public int getChildCount() {
                    // Objects without properties have no child rows, which also makes them leaves.
                    if (!(o instanceof MetaWithProperty)) {
                        return 0;
                    }
                    return ((MetaWithProperty) o).getCountOfProperties();
                }

                @Override
                public boolean isLeaf() {
                    return getChildCount() == 0;
                }

                @Override
                public TreeNode getChildAt(int i) {
                    // Only reached when getChildCount is positive, which requires o to be a
                    // MetaWithProperty, so the cast holds.
                    return new PropertyTree(this, ((MetaWithProperty) o), ((MetaWithProperty) o).getMetaProperty(i));
                }

                @Override
                public String toString() {
                    // A property in the graph's property list shows its bare name. Other objects
                    // also show their property count, so an element with two properties shows its
                    // name followed by [2].
                    if (o instanceof MetaProperty) {
                        return o.getName();
                    } else {
                        return o.getName() + " [" + getChildCount() + "]";
                    }
                }

                @Override
                public MenuContainer getMenuContainer() {
                    // The menu depends on the kind of o. Properties get entries gated by
                    // isOptional and isNecessary, and all other objects get rename and remove.
                    // Anything that carries properties also gets an add-property entry.
                    MenuContainer mc = new MenuContainer(null);


                    if (o instanceof MetaProperty) {
                        // Rename and remove are offered only for optional properties. The data
                        // type can be changed only when the property is also not necessary.
                        if (((MetaProperty) o).isOptional()) {
                            mc.add("přejmenovat", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    String out = (String) JOptionPane.showInputDialog(listTree.graphTree.explorer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, ((MetaProperty) o).getName());
                                    if (out != null) {
                                        ((MetaProperty) o).setName(out);
                                        NorriRelExplorer.refreshAll();
                                    }
                                }
                            });
                            mc.add("odstranit", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Removal goes through the owner recorded at construction,
                                    // which here is the metagraph.
                                    parent.remove(o);
                                    NorriRelExplorer.refreshAll();
                                }
                            });
                            if (!((MetaProperty) o).isNecessary()) {
                                mc.add("nastavit", "typ dat", new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        // A null selector means nothing was chosen, and the data
                                        // stays as it was.
                                        PropertyDataSelector pds = PropertyDataSelector.invoke(BaseView.getInstance(), ((MetaProperty) o).getData());
                                        if (pds != null) {
                                            ((MetaProperty) o).setData(pds.get());
                                        }
                                    }
                                });
                            }
                        }
                        // A necessary property named code gets the graph's script editor instead
                        // of a value editor. The name test is exact and case sensitive.
                        if (((MetaProperty) o).isNecessary() && ((MetaProperty) o).getName().equals("code")) {
                            mc.add("zobrazit editor", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent ae) {
                                    BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"Editor kódu - ", listTree.graphTree.metaGraph.getNameStringBox()}), listTree.graphTree.metaGraph.getJavaScriptEditor());
                                }
                            });
                        } else if (PropertyDataRendererEditor.isSupported(((MetaProperty) o).getData())) {
                            // Otherwise a value editor appears only for data types that
                            // PropertyDataRendererEditor reports as supported.
                            mc.add("upravit hodnotu", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // mc is read when the entry fires, so the dialog opens at the
                                    // menu's position on screen.
                                    Point p = mc.getLocationOnScreen();
                                    PropertyDataDialog.invoke(listTree.graphTree.explorer, ((MetaProperty) o).getData(), p.x, p.y);
                                }
                            });
                        }
                    } else {
                        mc.add("přejmenovat", new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                String out = (String) JOptionPane.showInputDialog(listTree.graphTree.explorer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, o.getName());
                                if (out != null) {
                                    o.setName(out);
                                    NorriRelExplorer.refreshAll();
                                }
                            }
                        });
                        mc.add("odstranit", new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                parent.remove(o);
                                NorriRelExplorer.refreshAll();
                            }
                        });
                    }
                    // Objects without properties stop here, with only the entries above.
                    if (!(o instanceof MetaWithProperty)) {
                        return mc;
                    }
                    mc.add("přidat vlastnost", new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // The property is created for the graph but added to o, so after the
                            // refresh it appears as a child row of this node.
                            MetaProperty metaProperty = new MetaProperty(listTree.graphTree.metaGraph, false);
                            ((MetaWithProperty) o).add(metaProperty);
                            NorriRelExplorer.refreshAll();
                        }
                    });
                    return mc;
                }

                @Override
                public MenuContainer getMenuContainer(int x, int y) {
                    return getMenuContainer();
                }

                /**
                 * Leaf row for one property of a meta object. parent is that object and is the
                 * target of the remove entry.
                 */
                protected static class PropertyTree extends DefaultMutableTreeNodeExt implements MenuContainerInterface {

                    MetaWithProperty parent;
                    MetaProperty metaProperty;
                    final LeafTree leafTree;

                    public PropertyTree(LeafTree tree, MetaWithProperty parent, MetaProperty metaProperty) {
                        super();
                        this.leafTree = tree;
                        this.parent = parent;
                        this.metaProperty = metaProperty;
                        setIcon("/norrirel/res/model/property.png");
                    }

                    @Override
                    public int getChildCount() {
                        // Always a leaf with no children, so JTree never calls getChildAt on this
                        // node.
                        return 0;
                    }

                    @Override
                    public boolean isLeaf() {
                        return true;
                    }

                    @Override
                    public TreeNode getChildAt(int i) {
                        return null;
                    }

                    @Override
                    public String toString() {
                        return metaProperty.getName();
                    }

                    @Override
                    public MenuContainer getMenuContainer() {
                        // The entries are added independently of each other. An optional property
                        // gets rename and remove, supported data gets a value editor, and the
                        // data's class adds preview or layout entries. A property that is not
                        // necessary can also change its data type.
                        MenuContainer mc = new MenuContainer(null);
                        if (metaProperty.isOptional()) {
                            mc.add("přejmenovat", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    String out = (String) JOptionPane.showInputDialog(leafTree.listTree.graphTree.explorer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, metaProperty.getName());
                                    if (out != null) {
                                        metaProperty.setName(out);
                                        NorriRelExplorer.refreshAll();
                                    }
                                }
                            });
                            mc.add("odstranit", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Removes the property from the owning object, not from the
                                    // graph, so only this object loses it.
                                    parent.remove(metaProperty);
                                    NorriRelExplorer.refreshAll();
                                }
                            });
                        }
                        if (PropertyDataRendererEditor.isSupported(metaProperty.getData())) {
                            mc.add("upravit hodnotu", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent ae) {
                                    Point p = mc.getLocationOnScreen();
                                    PropertyDataDialog.invoke(leafTree.listTree.graphTree.explorer, metaProperty.getData(), p.x, p.y);
                                }
                            });
                        }
                        // Relationship data adds a preview of the owner's view. The cast requires
                        // the owning node's object to be a MetaRelationship, otherwise a
                        // ClassCastException is thrown when the entry fires.
                        if (metaProperty.getData() instanceof Relationship) {
                            mc.add("zobrazit náhled", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent ae) {
                                    MetaRelationshipViewer rv = ((MetaRelationship) leafTree.o).getView();
                                    BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"Náhled vztahu ", leafTree.o.getNameStringBox()}), rv);
                                }
                            });
                        } else if (metaProperty.getData() instanceof PanelBox) {
                            // PanelBox data adds three layout entries: a design editor, loading a
                            // layout and saving a layout.
                            mc.add("zobrazit editor", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Elements open their own view, while relationships open a
                                    // view for this particular PanelBox, so a relationship with
                                    // several such properties can be designed property by
                                    // property. Any other owner gets no tab.
                                    if (leafTree.o instanceof MetaElement) {
                                        BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"Editor designu - ", leafTree.o.getNameStringBox()}), ((MetaElement) leafTree.o).getView());
                                    } else if (leafTree.o instanceof MetaRelationship) {
                                        PanelBox pb = (PanelBox) metaProperty.getData();
                                        BaseView.getInstance().addTab(new StringConcatBox(new Object[]{"Editor designu - ", leafTree.o.getNameStringBox()}), ((MetaRelationship) leafTree.o).getView(pb));
                                    }
                                }
                            });
                            // Loading needs the metagraph as well as the box.
                            mc.add("načíst vzhled", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // The load clears the container once a file is chosen, so the
                                    // loaded layout replaces the old one rather than merging with it.
                                    PanelBox pb = (PanelBox) metaProperty.getData();
                                    ModelLoader.loadPanelBox(BaseView.getInstance(), pb, leafTree.listTree.graphTree.metaGraph);
                                    // The whole main window is repainted so that open design views
                                    // show the loaded layout.
                                    BaseView.getInstance().getComponent().repaint();
                                }
                            });
                            mc.add("uložit vzhled", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // The Loader passed here has empty parsing callbacks. Its only
                                    // content is toString, which puts an XML declaration in front
                                    // of the property data's text.
                                    ModelSaver.savePanelBox(BaseView.getInstance(), new Loader() {
                                        @Override
                                        public Loader startElement(String name, Map attributes) {
                                            return null;
                                        }

                                        @Override
                                        public boolean endElement(String name) {
                                            return false;
                                        }

                                        @Override
                                        public void load(Loader sub) {
                                        }

                                        @Override
                                        public void setCharecters(String value) {
                                        }

                                        @Override
                                        public String toString() {
                                            // The data's own toString supplies the markup that
                                            // follows the declaration.
                                            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + metaProperty.getData();
                                        }
                                    });
                                }
                            });
                        }


                        // Properties that are not necessary can switch their data type. A null
                        // selector result leaves the data unchanged.
                        if (!metaProperty.isNecessary()) {
                            mc.add("nastavit", "typ dat", new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    PropertyDataSelector pds = PropertyDataSelector.invoke(BaseView.getInstance(), metaProperty.getData());
                                    if (pds != null) {
                                        metaProperty.setData(pds.get());
                                    }
                                }
                            });
                        }
                        return mc;
                    }

                    @Override
                    public MenuContainer getMenuContainer(int x, int y) {
                        return getMenuContainer();
                    }
                }
            }
        }
    }
}
