/*
 * A Swing palette that lists the element and relationship types of the current graph's metagraph
 * as thumbnail entries in stacked sections: one for relationships, one for elements, and one per
 * meta role. setGraph rebuilds the sections. Choosing an entry creates an inserter for that type
 * and hands it to the diagram's editor pane. Each instance starts a background thread at
 * construction that animates section heights, growing the section whose toggle is selected and
 * shrinking the others to their title height. The thread restarts the animation whenever the go
 * flag is raised. A static set of instances lets the static methods broadcast to every explorer;
 * dispose ends the thread and removes the instance from that set.
 */
package norrirel.core.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.editor.Diagram;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Inserter;
import norrirel.core.framework.gui.editor.InserterElement;
import norrirel.core.framework.gui.editor.InserterRelationship;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.gui.editor.Relationship;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaObject;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.MetaRole;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.PanelBox;

/**
 * Komponenta, která zobrazuje v panelech MetaObjecty
 *
 */
public class ModelComponentExplorer extends JComponent implements ActionListener, Runnable {
	/**
	 * Live explorers: added in the constructor and removed only by dispose, so an undisposed
	 * explorer keeps receiving broadcasts.
	 */
	private static HashSet<ModelComponentExplorer> instancies = new HashSet<ModelComponentExplorer>();
	/**
	 * Sections in display order (relationships, elements, then one per role); a section's index is
	 * also its TableLayout row.
	 */
	private List<ModelComponentPane> panes = new LinkedList<ModelComponentPane>();
	private Diagram diagram;
	private MetaGraph metaGraph;
	private Graph graph;
	private Thread thread = new Thread(this);
	/**
	 * Animation request, raised by a toggle click, by setGraph or by a size change, and cleared
	 * when change finishes; disposed ends the outer loop in run.
	 */
	private volatile boolean go = true;
	private volatile boolean disposed = false;

	public ModelComponentExplorer() {
		instancies.add(this);
		thread.start();
	}

	public void dispose() {
		// Setting go as well as disposed releases the idle poll, so change runs once more before
		// run sees disposed and returns.
		instancies.remove(this);
		// ends the animation thread
		go = disposed = true;
	}

	/**
	 * Odeslelektuje vsem objektum
	 */
	public static void deselectAll() {
		for (ModelComponentExplorer mce : instancies) {
			mce.deselect();
		}
	}

	/** Nastaví Diagram
	 *
	 * @param diagram
	 */
	public static void setModelContainerAll(Diagram diagram) {
		for (ModelComponentExplorer mce : instancies) {
			mce.setModelContainer(diagram);
		}
	}

	/** Všem instancím nastaví graf
	 * @param graph
	 */
	public static synchronized void setGraphAll(Graph graph) {
		for (ModelComponentExplorer mce : instancies) {
			mce.setGraph(graph);
		}
	}

	/** Nastaví Diagram
	 *
	 * @param diagram
	 */
	public void setModelContainer(Diagram diagram) {
		this.diagram = diagram;
	}

	/** Nastaví graf
	 *
	 * @param graph
	 */
	public synchronized void setGraph(final Graph graph) {
		// The metagraph is the graph's getBaseOn result; a null graph leaves the explorer empty,
		// with no sections.
		this.graph = graph;
		if (graph != null) {
			this.metaGraph = (MetaGraph) graph.getBaseOn();
		} else {
			metaGraph = null;
		}
		panes.clear();
		removeAll();
		if (metaGraph == null) {
			validate();
			repaint();
			return;
		}
		// Relationships come first, so that section is the one selected by default below.
		panes.add(generateRelationships());
		panes.add(generateElements());
		if (metaGraph != null) {
			for (MetaRole mr : metaGraph.getMetaRoles()) {
				panes.add(generateRole(mr));
			}
		}
		// One FILL column, plus a PREFERRED row for each section and a final FILL row for a
		// filler; with two roles there are four sections, giving rows 0–3 PREFERRED and row 4
		// FILL.
		double[][] size = new double[2][];
		//sirka
		size[0] = new double[]{TableLayout.FILL};
		//vysky
		size[1] = new double[panes.size() + 1];
		for (int i = 0; i < panes.size(); i++) {
			size[1][i] = TableLayout.PREFERRED;
		}
		size[1][panes.size()] = TableLayout.FILL;
		setLayout(new TableLayout(size));
		JPanel empty = new JPanel();
		empty.setOpaque(true);
		Color c = empty.getBackground();
		// The filler keeps its background colour but with alpha 0.
		empty.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 0));
		this.add(empty, "0," + panes.size() + ",F,F");
		// The ButtonGroup keeps only one section toggle selected at a time.
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < panes.size(); i++) {
			ModelComponentPane mcp = panes.get(i);
			bg.add(mcp.getToggleButton());
			if (i == 0) {
				mcp.getToggleButton().setSelected(true);
			}
			add(mcp, "0," + i + ",F,F");
		}
		validate();
		// Raising go makes the thread lay out the new sections.
		go = true;
	}

	/** Odeslektuje komponentu
	 *
	 */
	public void deselect() {
		// Clearing each list fires valueChanged with an empty selection, which calls stop; the
		// main editor pane's current inserter, if any, is then disposed.
		for (ModelComponentPane pane : panes) {
			pane.jList.getSelectionModel().clearSelection();
		}

		EditorPane ep = BaseView.getInstance().getEditorPane();
		if (ep != null) {
			Inserter i = ep.getInserter();
			if (i != null) {
				i.dispose();
			}
		}
	}

	/**
	 * Types without a property named "design" get no entry. Otherwise its data is drawn as a
	 * Relationship through a temporary MetaRelationshipViewer onto a white 150 by 50 image, with
	 * the resize handle hidden.
	 */
	private void generateRelationship(MetaRelationship mr, ModelComponentPane cmpR) {
		MetaProperty mp = null;
		for (int i = 0; i < mr.getCountOfMetaProperties(); i++) {
			if (mr.getMetaProperty(i).getName().equals("design")) {
				mp = mr.getMetaProperty(i);
				break;
			}
		}
		if (mp == null) {
			return;
		}
		MetaRelationshipViewer mrv = new MetaRelationshipViewer(mp.getData());
		int w = 150;
		int h = 50;
		mrv.setWorkSpaceSize(w, h);
		((Relationship) mp.getData()).resetCenter();
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		ImageIcon im = new ImageIcon(bi);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		mrv.getModelContainer().getResizeDrager().setVisible(false);
		mrv.paint(g);
		cmpR.add(new JComponentIcon(im), mr);
	}

	private ModelComponentPane generateRelationships() {
		ImageIcon icon = null;
		// Any failure loading the icon is printed, and the section is built without an icon, since
		// the pane skips a null icon.
		try {
			icon = new ImageIcon(getClass().getResource("/norrirel/res/model/relationship.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ModelComponentPane cmpR = new ModelComponentPane(this, icon, "vztahy");
		for (MetaRelationship mr : metaGraph.getMetaRelationships()) {
			generateRelationship(mr, cmpR);
		}
		return cmpR;
	}

	private void generateElement(MetaElement me, ModelComponentPane mcp) {
		MetaProperty mp = null;
		for (int i = 0; i < me.getCountOfMetaProperties(); i++) {
			if (me.getMetaProperty(i).getName().equals("design")) {
				mp = me.getMetaProperty(i);
				break;
			}
		}
		if (mp == null) {
			return;
		}
		// The thumbnail keeps the design's aspect ratio at height 50, with width capped at 150. A
		// preferred size of 200×100 gives 200*50/100 = 100 wide; 400×50 gives 400, capped to 150.
		// Taking a max with 1 guards against a zero height in the division.
		PanelsTree pt = ((PanelBox) mp.getData()).getModelContainer();
		Dimension dim = pt.getPreferredSize();
		int w, h;
		w = Math.max(dim.width, 1);
		h = Math.max(1, dim.height);
		w = Math.min(150, w * 50 / h);
		h = 50;
		// The resize handle is moved to the thumbnail size and hidden before the tree paints.
		pt.getResizeDrager().getPosition().set(w, h);
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
		ImageIcon im = new ImageIcon(bi);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		pt.getResizeDrager().setVisible(false);
		pt.paint(g);
		mcp.add(new JComponentIcon(im), me);
	}

	private ModelComponentPane generateElements() {
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(getClass().getResource("/norrirel/res/model/element.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ModelComponentPane cmpE = new ModelComponentPane(this, icon, "elementy");
		for (MetaElement me : metaGraph.getMetaElements()) {
			generateElement(me, cmpE);
		}
		return cmpE;

	}

	private ModelComponentPane generateRole(MetaRole mr) {
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(getClass().getResource("/norrirel/res/model/role.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ModelComponentPane cmpE = new ModelComponentPane(this, icon, "role " + mr.getName());
		// Holds the role's elements, so matching relationships can be found next.
		LinkedList<MetaElement> added = new LinkedList<MetaElement>();
		for (MetaElement me : metaGraph.getMetaElements()) {
			if (me.instanceOf(mr)) {
				generateElement(me, cmpE);
				added.add(me);
			}
		}
		// A relationship joins the section if any end accepts an entry that one of the role's
		// elements is an instance of; the three breaks stop at the first match, so each
		// relationship is added at most once.
		for (MetaRelationship mrs : metaGraph.getMetaRelationships()) {
			boolean add = false;
			for (int i = 0; i < 2; i++) {
				ElementAndRoleBox earb = mrs.getDesign().getEnd(i).getConecting();
				for (int j = 0; j < earb.size(); j++) {
					for (MetaElement me : added) {
						if (me.instanceOf(earb.get(j))) {
							add = true;
							break;
						}
					}
					if (add) {
						break;
					}
				}
				if (add) {
					break;
				}
			}
			if (add) {
				generateRelationship(mrs, cmpE);
			}
		}
		return cmpE;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		// Clicking a section toggle starts an animation.
		go = true;
	}

	/**
	 * Called when a list's selection becomes empty; it does nothing.
	 */
	public void stop() {
	}

	public void add(MetaObject o) {
		// Nothing is inserted until both a diagram and a graph are set.
		if (diagram == null) {
			return;
		}
		if (graph == null) {
			return;
		}
		Inserter inserter = null;
		// Meta objects that are neither relationships nor elements leave the inserter null, and
		// null is still passed to setInserter.
		if (o instanceof MetaRelationship) {
			inserter = new InserterRelationship(graph, (MetaRelationship) o);
		} else if (o instanceof MetaElement) {
			inserter = new InserterElement(graph, (MetaElement) o);
		}

		EditorPane ep = BaseView.getInstance().getEditorPane();
		if (ep != null) {
			Inserter i = ep.getInserter();
			if (i != null) {
				i.dispose();
			}
		}
		diagram.getEditorPane().setInserter(inserter);
	}

	/**
	 * One section: a toggle title over a scrolling single-selection list. List entries and data
	 * are kept parallel, so the nth panel stands for the nth meta object.
	 */
	static class ModelComponentPane extends JPanel implements ListSelectionListener {
		private JToggleButton title;
		private JList jList;
		private DefaultListModel defaultListModel;
		private List<MetaObject> data;
		private final ModelComponentExplorer explorer;

		public ModelComponentPane(ModelComponentExplorer explorer, ImageIcon icon, String title) {
			super();
			this.explorer = explorer;
			data = new LinkedList<MetaObject>();
			this.title = new JToggleButton(title);
			this.title.setHorizontalAlignment(SwingConstants.LEFT);
			this.title.setBorderPainted(false);
			if (icon != null) {
				this.title.setIcon(icon);
			}
			this.title.addActionListener(explorer);
			jList = new JList(defaultListModel = new DefaultListModel());
			jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The renderer returns the stored panel itself, blue when selected and white
			// otherwise; the panel's setBackground then pushes that colour through all its
			// children.
			jList.setCellRenderer(new ListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					Component c = (Component) value;
					c.setBackground(isSelected ? Color.BLUE : Color.WHITE);
					return c;
				}
			});
			jList.addListSelectionListener(this);
			this.setLayout(new TableLayout(new double[][]{
				{TableLayout.FILL},
				{TableLayout.PREFERRED, TableLayout.FILL}
			}));
			add(this.title, "0,0,F,F");
			add(new JScrollPane(jList), "0,1,F,F");
		}

		public void add(Component c, MetaObject o) {
			JPanel jPanel = new JPanel(new TableLayout(new double[][]{
				{TableLayout.FILL},
				{TableLayout.PREFERRED, TableLayout.PREFERRED}
			}
			)) {
				@Override
				/** Rekurzivně propaguje barvu podkomponentam
				 *
				 * @param color
				 */
				public void setBackground(Color color) {
					super.setBackground(color);
					setBackground(this, color);
				}

				/** Rekurzivně propaguje barvu podkomponentam
				 *
				 * @param container
				 * @param color
				 */
				public void setBackground(Container container, Color color) {
					for (int i = 0; i < container.getComponentCount(); i++) {
						Component component = container.getComponent(i);
						component.setBackground(color);
						if (component instanceof Container) {
							setBackground((Container) component, color);
						}
					}
				}
			};
			jPanel.add(c, "0,0,C,F");
			// The label reads "metagraph name : object name", or just the name when there is no
			// metagraph.
			jPanel.add(new JLabel((o.getMetaGraph() == null ? "" : o.getMetaGraph().getName() + " : ") + o.getName()), "0,1,C,F");
			jPanel.setBorder(new LineBorder(Color.black, 1));
			defaultListModel.addElement(jPanel);
			data.add(o);
		}

		public JToggleButton getToggleButton() {
			return title;
		}

		public void valueChanged(ListSelectionEvent listSelectionEvent) {
			if (jList.isSelectionEmpty()) {
				explorer.stop();
			} else {
				// Single selection means the selected index picks exactly one meta object from
				// data.
				explorer.add(data.get(jList.getSelectedIndex()));
			}
		}
	}

	private void setSize(Component c, int h) {
		// Fixing all four sizes at the explorer's width and the given height makes the section's
		// PREFERRED row take that height.
		int w = getWidth();
		c.setPreferredSize(new Dimension(w, h));
		c.setMinimumSize(new Dimension(w, h));
		c.setMaximumSize(new Dimension(w, h));
		c.setSize(new Dimension(w, h));
	}

	/**
	 * @param speed
	 */
	private boolean step(int speed) {
		// One animation frame. Each unselected section shrinks by at most speed pixels toward its
		// toggle height, and the selected one gets what remains. Example: height 400, unselected
		// sections 100 and 60, toggles 20: sel = 400 − 100 − 60 + 20 = 260 while shrinking. Once
		// those sections are 20, sel = 380 − 20 = 360. The local go reports whether any section
		// shrank.
		boolean go = false;
		ModelComponentPane selected = null;
		int sel = getHeight();
		for (ModelComponentPane mcp : panes) {
			JToggleButton jtb = mcp.getToggleButton();
			if (jtb.isSelected()) {
				selected = mcp;
				sel += jtb.getHeight();
			} else {
				sel -= mcp.getHeight();
				if (jtb.getHeight() < mcp.getHeight()) {
					int delta = Math.min(speed, mcp.getHeight() - jtb.getHeight());
					if (delta > 0) {
						setSize(mcp, mcp.getHeight() - delta);
						go = true;
					}
				}
			}
		}
		if (selected != null) {
			if (!go) {
				sel -= selected.getToggleButton().getHeight();
			}
			setSize(selected, sel);
		}
		validate();
		return go;
	}

	private void change(Thread thread) throws Exception {
		// Clears selections first. Speed then grows by one per 10 ms frame until the summed speeds
		// cover half the collapsible height (half = 30 takes speeds 2 to 8). After that, speed
		// falls by one per frame, down to 1, until step reports no shrinking, which clears the go
		// field.
		deselect();
		int speed = 1;
		int half = 0;
		for (ModelComponentPane mcp : panes) {
			half += mcp.getHeight() - mcp.getToggleButton().getHeight();
		}
		half /= 2;
		while (half > 0) {
			speed++;
			step(speed);
			thread.sleep(10);
			half -= speed;
		}
		while (go) {
			go = step(speed);
			speed = Math.max(speed - 1, 1);
			thread.sleep(10);
		}
	}

	/**
	 * Idle polling happens every 100 ms. A size change, or go being set by a toggle or setGraph,
	 * starts a new animation. This loop returns after dispose.
	 */
	public void run() {
		while (!disposed) {
			while (!go) {
				try {
					// The size is captured once and compared every 100 ms; an exception is printed
					// and polling restarts with a fresh capture.
					Dimension dim = getSize();
					while (!go) {
						if (!dim.equals(getSize())) {
							go = true;
						}
						thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// A failed animation is printed, and the loop returns to idle polling unless go is
				// still raised.
				change(this.thread);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
