/*
 * Tests the explorers, the welcome page, property editors and dialogs as they work with the main
 * window BaseView. Helpers walk the component tree (findAll, find), choose popup menu items by
 * text (click, reading a private field), type into fields by setting text and firing key release,
 * and wait for queued Swing events (flush). Modal dialogs block the thread that opens them, so
 * beside and answer drive them from another thread: shown polls for the dialog, press posts button
 * clicks to the Swing thread, and leftover dialogs are hidden at the end. After each test every
 * graph and metagraph is disposed and the start page shown, so no test sees another's models.
 */
package norrirel.core.framework.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.gui.infos.DataContainer;
import norrirel.core.framework.gui.infos.News;
import norrirel.core.framework.gui.jtable.PropertyDataRendererEditor;
import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Element;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.FloatingPointBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RecordBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StringConcatBox;
import norrirel.core.metamodel.propertydata.StrokeBox;
import norrirel.core.metamodel.propertydata.VectorBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Průzkumníky, úvodní stránka a editory vlastností tak, jak je spojuje hlavní okno.
 */
public class ExplorersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void createView() {
		BaseView.createInstance();
	}

	@After
	public void disposeAll() throws Exception {
		// Disposed without dialogs, so no save prompt blocks the test run.
		for (Graph g : (List<Graph>) Graph.getGraphs())
			g.disposeWithoutDialog();
		for (MetaGraph mg : MetaGraph.getMetaGraphs())
			mg.disposeWithoutDialog();
		BaseView.getInstance().showStartPage();
		// Waiting here lets the views finish refreshing before the next test starts.
		flush(); // the views refresh later on the Swing thread
	}

	/**
	 * Depth-first, the component itself before its children, in component order; tests rely on
	 * this order to pick buttons by index.
	 */
	public static <T> List<T> findAll(Component c, Class<T> type, List<T> out) {
		if (type.isInstance(c))
			out.add(type.cast(c));
		if (c instanceof Container)
			for (Component x : ((Container) c).getComponents())
				findAll(x, type, out);
		return out;
	}

	private static <T> T find(Component c, Class<T> type) {
		// The first match in findAll's order; with no match get(0) throws
		// IndexOutOfBoundsException.
		return findAll(c, type, new LinkedList<T>()).get(0);
	}

	private static JMenuItem item(Component[] items, String text) {
		for (Component c : items) {
			// Submenus are searched recursively; every other component in items must be a
			// JMenuItem, or the cast fails.
			JMenuItem i = c instanceof JMenu ? item(((JMenu) c).getMenuComponents(), text) : (JMenuItem) c;
			// A submenu without the item gives null and the search goes on.
			if (i != null && i.getText().equals(text))
				return i;
		}
		return null;
	}

	/** Vybere položku menu, jako by ji uživatel zvolil v rozbalovacím menu. */
	static void click(MenuContainer mc, String text) throws Exception {
		mc.createPopupMenu();
		// The popup is a private field, so it is read by reflection after createPopupMenu has
		// built it.
		Field f = MenuContainer.class.getDeclaredField("jPopupMenu");
		f.setAccessible(true);
		item(((JPopupMenu) f.get(mc)).getComponents(), text).doClick();
	}

	private static void type(JTextField field, String text) {
		field.setText(text);
		// The text comes from setText; the key event only tells each listener that typing
		// happened.
		for (KeyListener l : field.getKeyListeners())
			l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
	}

	private static void flush() throws Exception {
		// The empty task runs only after everything queued before it, so this waits for pending
		// Swing work.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	/** Model s elementem "a" otevřený v záložce editoru. */
	private static Element openModel(MetaElement me) throws Exception {
		// The element named "a" is what the models view test later finds in its tree.
		final Graph g = (Graph) me.getMetaGraph().createInstance(null);
		Element e = (Element) me.createInstance(g);
		g.add(e);
		e.setName("a");
		// on the Swing thread, as the tab change reloads the explorers' trees
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				BaseView.getInstance().addTab("model", g.getEditorPane());
			}
		});
		return e;
	}

	@Test
	public void propertiesViewEditsTextBoxesAndUndoRestoresThem() throws Exception {
		MetaGraph mg = new MetaGraph();
		MetaElement me = new MetaElement(mg);
		me.addMetaProperty("count", new IntBox(7));
		me.addMetaProperty("ratio", new FloatingPointBox(2.5));
		me.addMetaProperty("label", new StringBox("a"));
		me.addMetaProperty("stroke", new StrokeBox("1,1"));
		Element e = openModel(me);
		PropertiesExplorer pe = new PropertiesExplorer();
		BaseView.getInstance().setSelected(e.getView());

		// Each row is property name, typed text and expected stored text, e.g. "-1.5e2" is stored
		// as -150.0 and stroke "4,2" as "4.0,2.0".
		String[][] edits = {{"count", "12", "12"}, {"ratio", "-1.5e2", "-150.0"}, {"label", "b", "b"}, {"stroke", "4,2", "4.0,2.0"}};
		JTable table = find(pe, JTable.class);
		for (String[] edit : edits)
			for (int row = 0; row < table.getRowCount(); row++)
				if (table.getValueAt(row, 0).equals(edit[0])) {
					assertTrue(table.editCellAt(row, 1));
					type(find(table.getEditorComponent(), JTextField.class), edit[1]);
					// removeEditor does not stop the cell editor, so the values must already be
					// stored by typing alone.
					table.removeEditor();
				}
		for (String[] edit : edits)
			assertEquals(edit[2], edit(e, edit[0]));
		// One undo per edit, newest first, brings back all four starting values.
		for (String[] edit : edits)
			UndoManager.getInstance().undo();
		assertEquals("7", edit(e, "count"));
		assertEquals("2.5", edit(e, "ratio"));
		assertEquals("a", edit(e, "label"));
		assertEquals("1.0,1.0", edit(e, "stroke"));
	}

	/** The shown table paints its cells between the edit and the undo, as on screen. */
	@Test
	public void undoRestoresAnEditAlthoughThePropertiesViewRepaints() throws Exception {
		MetaElement me = new MetaElement(new MetaGraph());
		me.addMetaProperty("count", new IntBox(7));
		me.addMetaProperty("label", new StringBox("a"));
		Element e = openModel(me);
		PropertiesExplorer pe = new PropertiesExplorer();
		BaseView.getInstance().setSelected(e.getView());
		JTable table = find(pe, JTable.class);
		table.setSize(300, 300);
		// Painting into an image runs the renderers as on screen without showing a window.
		java.awt.Graphics g = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
		table.paint(g);
		for (int row = 0; row < table.getRowCount(); row++)
			if (table.getValueAt(row, 0).equals("count")) {
				assertTrue(table.editCellAt(row, 1));
				table.paint(g);
				type(find(table.getEditorComponent(), JTextField.class), "12");
				table.paint(g);
				table.removeEditor();
			}
		table.paint(g);
		UndoManager.getInstance().undo();
		table.paint(g);
		assertEquals("7", edit(e, "count"));
		// Redo applies the edit again after the repaint.
		UndoManager.getInstance().redo();
		assertEquals("12", edit(e, "count"));
	}

	/** Hodnota vlastnosti elementu, jak ji ukáže editor vlastností. */
	private static String edit(Element e, String name) {
		// Shows the value by box kind; any kind other than stroke, string or int is read as a
		// FloatingPointBox, and an unknown name gives null.
		for (Property p : e.getProperties())
			if (p.getName().equals(name))
				return p.getData() instanceof StrokeBox ? ((StrokeBox) p.getData()).getAsString()
						: p.getData() instanceof StringBox ? ((StringBox) p.getData()).get()
						: p.getData() instanceof IntBox ? String.valueOf(((IntBox) p.getData()).get())
						: String.valueOf(((FloatingPointBox) p.getData()).get());
		return null;
	}

	private static int row(JTable table, String name) {
		for (int row = 0; row < table.getRowCount(); row++)
			if (table.getValueAt(row, 0).equals(name))
				return row;
		// -1 when no row has that name.
		return -1;
	}

	/**
	 * Editing another row, or choosing another element, takes the editing component away, so none
	 * stays over the rows and takes typing meant for what is shown.
	 */
	@Test
	public void noEditingComponentStaysOverTheRows() throws Exception {
		MetaElement me = new MetaElement(new MetaGraph());
		me.addMetaProperty("count", new IntBox(7));
		me.addMetaProperty("label", new StringBox("a"));
		Element a = openModel(me);
		Element b = (Element) me.createInstance(a.getGraph());
		a.getGraph().add(b);
		PropertiesExplorer pe = new PropertiesExplorer();
		BaseView.getInstance().setSelected(a.getView());
		JTable table = find(pe, JTable.class);
		// Editing label after count removes count's editor, so the table holds the renderer pane
		// and one editor; choosing b removes that one too.
		table.editCellAt(row(table, "count"), 1);
		table.editCellAt(row(table, "label"), 1);
		assertEquals(2, table.getComponentCount()); // the renderer pane and the label's editor
		BaseView.getInstance().setSelected(b.getView());
		assertEquals(1, table.getComponentCount());
	}

	/** Undo shows the restored value also in the row being edited. */
	@Test
	public void undoEndsTheEditSoTheRowShowsTheRestoredValue() throws Exception {
		MetaElement me = new MetaElement(new MetaGraph());
		me.addMetaProperty("count", new IntBox(7));
		Element e = openModel(me);
		PropertiesExplorer pe = new PropertiesExplorer();
		BaseView.getInstance().setSelected(e.getView());
		JTable table = find(pe, JTable.class);
		table.editCellAt(row(table, "count"), 1);
		type(find(table.getEditorComponent(), JTextField.class), "12");
		UndoManager.getInstance().undo();
		// Undo ends editing, so the row shows 7 and not the typed 12.
		assertFalse(table.isEditing());
		assertEquals("7", edit(e, "count"));
	}

	/** A field added in the type dialog has no type until one is chosen. */
	@Test
	public void recordFieldWithoutTypeIsShownAsAny() {
		RecordBox rb = new RecordBox(new String[0], new PropertyData[0]);
		rb.setNames(new String[]{"cislo"});
		// A null type stands for a field whose type is not chosen yet; it is described as {any}.
		rb.setDatas(new PropertyData[]{null});
		assertEquals("{cislo={any}}", rb.getDescription());
	}

	@Test
	public void composedStringIsShownButNotEditable() {
		PropertyDataRendererEditor pdre = new PropertyDataRendererEditor();
		// The parts are joined, "CASE " and x give "CASE x", and the field is read-only, while a
		// plain StringBox field stays editable.
		JTextField f = find(pdre.getTableCellEditorComponent(null,
				new StringConcatBox(new Object[] {"CASE ", new StringBox("x")}), false, 0, 0), JTextField.class);
		assertEquals("CASE x", f.getText());
		assertFalse(f.isEditable());
		assertTrue(find(pdre.getTableCellEditorComponent(null, new StringBox("y"), false, 0, 0), JTextField.class).isEditable());
	}

	@Test
	public void numberFieldTakesOnlyItsKindOfNumber() {
		NumberJTextField f = new NumberJTextField(0);
		// Type 0 takes integers: "-12" is kept and "1.5" refused; after setType(1) "-1.5e-3" is
		// kept and "1x" refused.
		f.setText("-12");
		f.setText("1.5");
		assertEquals("-12", f.getText());
		f.setType(1);
		f.setText("-1.5e-3");
		f.setText("1x");
		assertEquals("-1.5e-3", f.getText());
	}

	@Test
	public void modelsViewFollowsTheEditorAndSelectsByClick() throws Exception {
		ModelsExplorer explorer = new ModelsExplorer();
		Element e = openModel(new MetaElement(new MetaGraph()));
		// A second element of the same meta element in the same graph; after flush the tree shows
		// both.
		Element b = (Element) e.getBaseOn().createInstance(e.getGraph());
		e.getGraph().add(b);
		flush();
		TreeNode root = (TreeNode) explorer.jTree.getModel().getRoot();
		assertEquals(2, root.getChildCount());

		Rectangle r = explorer.jTree.getRowBounds(1);
		// The click lands inside row 1, and the element of the chosen node becomes selected in the
		// editor.
		explorer.mouseClicked(new MouseEvent(explorer.jTree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		Object chosen = ((ModelsExplorer.ObjectTree) explorer.jTree.getSelectionPath().getLastPathComponent()).object;
		assertTrue(((norrirel.core.framework.gui.editor.Element) chosen).isSelected());

		// Removing the element drops its node; showing the start page empties the tree, which
		// follows the active editor.
		e.getGraph().remove(b);
		flush();
		assertEquals(1, root.getChildCount());
		assertEquals("a", root.getChildAt(0).toString());
		BaseView.getInstance().showStartPage();
		assertEquals(0, root.getChildCount());
	}

	@Test
	public void panelsViewSplitsAndJoinsTheDesignAndMetaPropertiesFollowSelection() throws Exception {
		PanelsExplorer explorer = new PanelsExplorer();
		MetaPropertiesExplorer mpe = new MetaPropertiesExplorer();
		PanelBox pb = new PanelBox();
		EditorPane ep = pb.getEditorPane();
		BaseView.getInstance().addTab("návrh", ep);
		try {
			TreeNode root = (TreeNode) explorer.jTree.getModel().getRoot();
			// "svisle" splits the panel vertically; the root's label says so and the tree grows to
			// 4 rows.
			click(((PanelsExplorer.PanelTree) root.getChildAt(0)).getMenuContainer(), "svisle");
			assertEquals("panel (svisle)", root.getChildAt(0).toString());
			assertEquals(4, explorer.jTree.getRowCount());

			// a chosen part becomes the editor's container, and its decoration shows its metaproperties
			Rectangle r = explorer.jTree.getRowBounds(3);
			explorer.mouseClicked(new MouseEvent(explorer.jTree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			PanelsTree part = pb.getModelContainer().getChildren()[1];
			assertSame(part, ep.getModelContainer());
			DecoreFillRect d = new DecoreFillRect(ep.getRectBox());
			part.add(d);
			ep.setSelected(d);
			JTable table = find(mpe, JTable.class);
			// The metaproperties table has one row per metaproperty of the selected decoration and
			// empties when nothing is selected.
			assertEquals(d.getCountOfMetaProperties(), table.getRowCount());
			assertSame(d.getMetaProperty(0), table.getValueAt(0, 1));
			ep.setSelected(null);
			assertEquals(0, table.getRowCount());

			// "odstranit podpanely" joins the parts again, leaving 2 rows.
			click(((PanelsExplorer.PanelTree) root.getChildAt(0)).getMenuContainer(), "odstranit podpanely");
			assertEquals(2, explorer.jTree.getRowCount());
		} finally {
			// The tab is removed even on failure, so later tests do not see the design editor.
			BaseView.getInstance().removeTab(ep);
		}
	}

	@Test
	public void welcomeListShowsMetamodelsAndOpensTheChosenOne() {
		MetaGraph loaded = new MetaGraph();
		loaded.setName("A načtený");
		NorriRelList list = new NorriRelList();
		// A metamodel made after the list exists still shows in it.
		new MetaGraph().setName("B nový");
		assertEquals(2, list.jList.getModel().getSize());
		assertSame(loaded, list.jList.getModel().getElementAt(0));

		list.jList.setSize(300, 200);
		Rectangle r = list.jList.getCellBounds(0, 0);
		// The click goes to every mouse listener, inside cell 0, and opens that metamodel.
		for (java.awt.event.MouseListener l : list.jList.getMouseListeners())
			l.mouseClicked(new MouseEvent(list.jList, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		assertEquals(1, MetaGraph.getOpened().size());
		assertSame(loaded, MetaGraph.getOpened().get(0));
	}

	/** A shown box lays out the page it turns to. */
	@Test
	public void welcomeBoxesPageForwardAndBack() throws Exception {
		DataContainer dc = new News();
		Component first = dc.getComponent();
		BoxComponent bc = new BoxComponent("box", dc);
		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.getContentPane().setLayout(new java.awt.FlowLayout());
		frame.add(bc);
		// Packing and showing the frame lays out the box before paging.
		frame.pack();
		frame.setVisible(true);
		try {
			List<JButton> buttons = findAll(bc, JButton.class, new LinkedList<JButton>());
			// In findAll's order the last two buttons are previous and next; previous starts
			// disabled on the first page.
			JButton prev = buttons.get(buttons.size() - 2);
			final JButton next = buttons.get(buttons.size() - 1);
			assertFalse(prev.isEnabled());
			Thread.sleep(500);
			flush();
			// Pages forward until next is disabled, and no later page is the first component.
			while (next.isEnabled()) {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						next.doClick();
					}
				});
				assertNotSame(first, dc.getComponent());
			}
			assertTrue(SwingUtilities.isDescendingFrom(dc.getComponent(), bc));
			flush();
			// After flush the last page has a width, so the box laid it out.
			assertTrue(dc.getComponent().getWidth() > 0);
			while (prev.isEnabled())
				prev.doClick();
			// Paging back ends on the very first component.
			assertSame(first, dc.getComponent());
		} finally {
			frame.dispose();
		}
	}

	/** A running script stays reachable by stop when another interpret toolbar is made. */
	@Test
	public void stopReachesTheRunningScriptAfterAToolbarReset() throws Exception {
		MetaGraph mg = new MetaGraph();
		// An endless script keeps running until stop ends it.
		mg.getJavaScriptEditor().setText("while (true) { }");
		BaseView.getInstance().addTab("kód", mg.getJavaScriptEditor());
		JPanel panel = new JPanel();
		InterpretToolBar first = new InterpretToolBar();
		panel.add(first);
		// Button 1 starts the script; the second toolbar, made while it runs, must show start
		// selected and stop enabled.
		findAll(first, AbstractButton.class, new LinkedList<AbstractButton>()).get(1).doClick();
		InterpretToolBar second = new InterpretToolBar();
		panel.add(second);
		List<AbstractButton> buttons = findAll(second, AbstractButton.class, new LinkedList<AbstractButton>());
		AbstractButton stop = buttons.get(0), start = buttons.get(1);
		try {
			assertTrue(start.isSelected());
			assertTrue(stop.isEnabled());
			stop.doClick();
			// Waits at most 100 × 50 ms = 5 s for the script to end.
			for (int i = 0; i < 100 && !start.isEnabled(); i++)
				Thread.sleep(50);
			assertTrue("the script stopped and can run again", start.isEnabled());
			assertFalse(stop.isEnabled());
		} finally {
			first.dispose();
			second.dispose();
		}
	}

	/** The filler takes the row below the panes, and dispose ends the animation thread. */
	@Test
	public void modelComponentExplorerFillsBelowItsPanesAndEndsOnDispose() throws Exception {
		Element e = openModel(new MetaElement(new MetaGraph()));
		ModelComponentExplorer mce = new ModelComponentExplorer();
		// The private thread is read before dispose so the test can wait for it to end.
		Field f = ModelComponentExplorer.class.getDeclaredField("thread");
		f.setAccessible(true);
		Thread thread = (Thread) f.get(mce);
		mce.setGraph(e.getGraph());
		mce.dispose();
		thread.join(5000);
		assertFalse(thread.isAlive());
		// At height 2000 the filler, component 0, must reach the bottom and not overlap the last
		// component.
		mce.setSize(200, 2000);
		mce.doLayout();
		Rectangle filler = mce.getComponent(0).getBounds();
		assertFalse(filler.intersects(mce.getComponent(mce.getComponentCount() - 1).getBounds()));
		assertEquals(2000, filler.y + filler.height);
	}

	/** The first showing window that the owner has (null: any dialog), waited for up to 10 s. */
	private static Window shown(Window owner) throws InterruptedException {
		// 500 tries 20 ms apart give 10 s; with a null owner only dialogs among all windows count,
		// otherwise any window the owner has.
		for (int i = 0; i < 500; i++) {
			for (Window w : owner == null ? Window.getWindows() : owner.getOwnedWindows())
				if (w.isShowing() && (owner != null || w instanceof java.awt.Dialog))
					return w;
			Thread.sleep(20);
		}
		throw new IllegalStateException("no dialog");
	}

	/** Clicks the n-th button with the text later on the Swing thread, as its dialog may be modal. */
	private static void press(Window w, String text, int n) {
		for (final AbstractButton b : findAll(w, AbstractButton.class, new LinkedList<AbstractButton>()))
			if (text.equals(b.getText()) && n-- == 0)
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
	}

	/** Opens the type selector on the Swing thread, as the program does, and gives its value once it closes. */
	private static PropertyData select(final Frame owner, final PropertyData last) throws Exception {
		// get() blocks while the modal selector is open, so the result comes back through this
		// array once another thread has closed it.
		final PropertyData[] out = new PropertyData[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				out[0] = new PropertyDataSelector(owner, last).get();
			}
		});
		return out[0];
	}

	/** Runs the steps beside a modal type selector; the dialogs left open at the end close. */
	private static void beside(final Runnable steps) {
		// Hiding every dialog in finally keeps a failed step from leaving a modal dialog that
		// would block select forever.
		new Thread() {
			public void run() {
				try {
					steps.run();
				} finally {
					for (Window w : Window.getWindows())
						if (w instanceof java.awt.Dialog)
							w.setVisible(false);
				}
			}
		}.start();
	}

	/**
	 * In the record dialog a type cell's editor leaves when another cell is edited, and a name
	 * still being typed counts on OK. A vector's element type changed in the nested selector leaves
	 * the given vector as it was when the selector closes without OK.
	 */
	@Test
	public void typeSelectorTakesPendingEditsAndLeavesTheGivenValue() throws Exception {
		final Frame owner = new Frame();
		final int[] components = {0};
		beside(new Runnable() {
			public void run() {
				try {
					Window selector = shown(owner);
					// The first "..." opens the record dialog for the given RecordBox.
					press(selector, "...", 0);
					Window records = shown(selector);
					final JTable table = find(records, JTable.class);
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							// Editing the type cell and then the name cell must leave only the
							// renderer pane and the name editor; the name "b" is set without
							// stopping the edit, so OK must take it.
							table.editCellAt(0, 1);
							table.editCellAt(0, 0);
							components[0] = table.getComponentCount();
							((JTextField) table.getEditorComponent()).setText("b");
						}
					});
					press(records, "ok", 0);
					while (records.isShowing())
						Thread.sleep(20);
					press(selector, "OK", 0);
					// Waits at most 250 × 20 ms = 5 s for the selector to close.
					for (int i = 0; i < 250 && selector.isShowing(); i++)
						Thread.sleep(20);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		RecordBox rb = new RecordBox(new String[] {"a"}, new PropertyData[] {new IntBox(0)});
		PropertyData selected = select(owner, rb);
		assertEquals(2, components[0]); // the renderer pane and the name's editor
		assertEquals("b", ((RecordBox) selected).getName(0));

		VectorBox vb = new VectorBox();
		vb.setType(new IntBox(0));
		beside(new Runnable() {
			public void run() {
				try {
					Window selector = shown(owner);
					// The second "..." opens the nested selector for the vector's element type;
					// after choosing "řetězec" there, the outer selector is closed without OK by
					// beside's cleanup.
					press(selector, "...", 1);
					Window types = shown(selector);
					press(types, "řetězec", 0);
					press(types, "OK", 0);
					while (types.isShowing())
						Thread.sleep(20);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// Without OK the selector gives back the same vector, still holding IntBox.
		assertSame(vb, select(owner, vb));
		assertTrue(vb.getType() instanceof IntBox);
		owner.dispose();
	}

	/** Loading a design layout and cancelling the file chooser keeps the layout there was. */
	@Test
	public void cancelledLayoutLoadKeepsTheLayout() throws Exception {
		NorriRelExplorer explorer = new NorriRelExplorer();
		MetaGraph mg = new MetaGraph();
		mg.setName("A");
		MetaElement me = new MetaElement(mg);
		me.setName("eA");
		mg.open();
		NorriRelExplorer.refreshAll();
		JTree tree = explorer.jTree;
		// Rows are found by name prefix, so each expansion opens the next level down to the design
		// node.
		tree.expandRow(row(tree, "A"));
		tree.expandRow(row(tree, "elementy"));
		tree.expandRow(row(tree, "eA"));
		PanelBox pb = (PanelBox) me.getMetaProperty(0).getData();
		// The split gives 2 children, which a cancelled load must leave.
		pb.getModelContainer().split(PanelsTree.Arrow.VERTICAL);
		beside(new Runnable() {
			public void run() {
				try {
					// Waits for the file chooser; beside's cleanup then hides it, which cancels
					// it.
					shown(null);
				} catch (InterruptedException e) {
				}
			}
		});
		// The click returns only after the modal chooser closes.
		click(((MenuContainerInterface) tree.getPathForRow(row(tree, "design")).getLastPathComponent()).getMenuContainer(), "načíst vzhled");
		assertEquals(2, pb.getModelContainer().getChildren().length);
	}

	@Test
	public void addingADiagramInTheMetamodelExplorerOpensIt() throws Exception {
		NorriRelExplorer explorer = new NorriRelExplorer();
		click(explorer.getMenuContainer(), "přidat diagram");
		assertEquals(1, MetaGraph.getOpened().size());
		assertEquals(1, ((TreeNode) explorer.jTree.getModel().getRoot()).getChildCount());
	}

	private static int row(JTree tree, String text) {
		for (int i = 0; i < tree.getRowCount(); i++)
			if (tree.getPathForRow(i).getLastPathComponent().toString().startsWith(text))
				return i;
		return -1;
	}

	/**
	 * Answers the next input dialog with the text, as the user would type it and press OK. With no
	 * dialog in 10 s it gives up, and the test fails on the name it expects.
	 */
	private static void answer(final String text) {
		new Thread() {
			public void run() {
				try {
					Window d = null;
					long deadline = System.currentTimeMillis() + 10000;
					while (d == null) {
						if (System.currentTimeMillis() > deadline)
							return;
						Thread.sleep(20);
						// Input dialogs without a parent window are owned by JOptionPane's root
						// frame, so only its windows are searched.
						for (Window w : JOptionPane.getRootFrame().getOwnedWindows())
							if (w.isShowing())
								d = w;
					}
					final Window shown = d;
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							// The first text field and the first button, taken as the dialog's OK,
							// are used.
							find(shown, JTextField.class).setText(text);
							find(shown, JButton.class).doClick();
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	/** Menu actions reload the metamodel explorer; what the user opened stays open and new names show in full. */
	@Test
	public void metamodelExplorerKeepsItsNodesOpenAndShowsNewNames() throws Exception {
		NorriRelExplorer explorer = new NorriRelExplorer();
		for (String name : new String[] {"A", "B"}) {
			MetaGraph mg = new MetaGraph();
			mg.setName(name);
			new MetaElement(mg).setName("e" + name);
			mg.open();
		}
		NorriRelExplorer.refreshAll();
		JTree tree = explorer.jTree;
		tree.expandRow(row(tree, "B"));
		tree.expandRow(row(tree, "elementy"));
		tree.expandRow(row(tree, "eB"));
		// Adding a property reloads the tree; eB must stay expanded and A stay collapsed.
		click(((MenuContainerInterface) tree.getPathForRow(row(tree, "eB")).getLastPathComponent()).getMenuContainer(), "přidat vlastnost");
		assertTrue(tree.isExpanded(row(tree, "eB")));
		assertFalse(tree.isExpanded(row(tree, "A")));

		// A longer name gives a wider row only if the tree measured the new text.
		int width = tree.getRowBounds(row(tree, "eB")).width;
		answer("eB with a much longer name");
		// The click blocks while the input dialog is modal; the answer thread fills it in and
		// presses OK.
		click(((MenuContainerInterface) tree.getPathForRow(row(tree, "eB")).getLastPathComponent()).getMenuContainer(), "přejmenovat");
		assertTrue(tree.getRowBounds(row(tree, "eB with")).width > width);
	}

	@Test
	public void modelExplorerKeepsItsNodesOpenAndShowsNewNames() throws Exception {
		CaseExplorer explorer = new CaseExplorer();
		MetaElement me = new MetaElement(new MetaGraph());
		for (String name : new String[] {"A", "B"}) {
			Element e = openModel(me);
			e.getGraph().setName(name);
			e.setName("e" + name);
		}
		CaseExplorer.refreshAll();
		JTree tree = explorer.jTree;
		tree.expandRow(row(tree, "B"));
		tree.expandRow(row(tree, "elementy"));
		// Removing eB reloads the tree; B must stay expanded.
		click(((MenuContainerInterface) tree.getPathForRow(row(tree, "eB")).getLastPathComponent()).getMenuContainer(), "odstranit");
		assertTrue(tree.isExpanded(row(tree, "B")));
		assertFalse(tree.isExpanded(row(tree, "A")));

		int width = tree.getRowBounds(row(tree, "B")).width;
		answer("B with a much longer name");
		click(((MenuContainerInterface) tree.getPathForRow(row(tree, "B")).getLastPathComponent()).getMenuContainer(), "přejmenovat");
		assertTrue(tree.getRowBounds(row(tree, "B with")).width > width);
	}

	/** "upravit hodnotu" u metavlastnosti: okénko bez rámečku s poloprůhledným pozadím se otevře. */
	@Test
	public void valueDialogOpensWithoutFrame() {
		Frame owner = new Frame();
		PropertyDataDialog d = PropertyDataDialog.invoke(owner, new IntBox(42), 100, 100);
		try {
			assertTrue(d.isUndecorated());
			assertTrue(d.isShowing());
		} finally {
			d.dispose();
			owner.dispose();
		}
	}

	/** The chooser lists folders in the background, so it is driven from the Swing thread. */
	@Test
	public void fileDialogChoosesTheOnlyFilterGivenOrNone() throws Throwable {
		final JFileChooserDialog fd = new JFileChooserDialog((Frame) null, "Export", false, JFileChooserDialog.SAVE);
		Field f = JFileChooserDialog.class.getDeclaredField("jFileChooser");
		f.setAccessible(true);
		// The private chooser is read by reflection so the test can set the selected file.
		final JFileChooser jfc = (JFileChooser) f.get(fd);
		final File[] written = {null};
		try {
			// Run on the Swing thread; an assertion error there comes back wrapped and is rethrown
			// as its cause.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					fd.removeAllFileFilter();
					fd.addFileFilter("png", "formát png (*.png)", new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							written[0] = fd.getFile();
						}
					});
					jfc.setSelectedFile(new File(tmp.getRoot(), "obrazek"));
					// With only the png filter, the chosen "obrazek" gets ".png" added and the
					// filter's listener is called with it.
					fd.actionPerformed(new ActionEvent(jfc, 0, JFileChooser.APPROVE_SELECTION));
					assertEquals(new File(tmp.getRoot(), "obrazek.png"), written[0]);

					// with no filter at all the chosen file is taken as it is
					fd.removeAllFileFilter();
					// With no filter, the file is taken as chosen, "text" without an extension.
					jfc.setSelectedFile(new File(tmp.getRoot(), "text"));
					fd.actionPerformed(new ActionEvent(jfc, 0, JFileChooser.APPROVE_SELECTION));
					assertEquals(new File(tmp.getRoot(), "text"), fd.getFile());
				}
			});
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause();
		} finally {
			fd.dispose();
		}
	}
}
