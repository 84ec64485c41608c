/*
 * Tests the value editors of PropertyDataRendererEditor against the undo manager. A model element
 * is opened in an editor tab so that its edits are recorded. The element's value is then edited
 * either through a PropertiesExplorer table or through an editor component fetched straight from
 * the renderer-editor. Each test edits the value, undoes and redoes the edit, and checks the value
 * after each step. Table paints and renderer calls in between check that showing a value leaves
 * the redo step alone. Leftover graphs and metagraphs are disposed after every test.
 */
package norrirel.core.framework.gui.jtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.ExplorersTest;
import norrirel.core.framework.gui.PropertiesExplorer;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Element;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.ChoiceBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.VectorBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editory hodnot v tabulce vlastností a v dialogu hodnoty.
 */
public class CellEditorsTest {

	/**
	 * openModel adds tabs to BaseView.getInstance(), and the table test selects through it, so the
	 * base view must exist before any test runs.
	 */
	@BeforeClass
	public static void createView() {
		BaseView.createInstance();
	}

	@After
	public void disposeAll() {
		// The loops run over copies of the registry lists, so those lists can change while graphs
		// and metagraphs are disposed.
		for (Graph g : new LinkedList<Graph>(Graph.getGraphs()))
			g.disposeWithoutDialog();
		for (MetaGraph mg : new LinkedList<MetaGraph>(MetaGraph.getMetaGraphs()))
			mg.disposeWithoutDialog();
	}

	/**
	 * Returns the first component of the given type in c's tree, as gathered by
	 * ExplorersTest.findAll; get(0) throws if none is found.
	 */
	private static <T> T find(Component c, Class<T> type) {
		return ExplorersTest.findAll(c, type, new LinkedList<T>()).get(0);
	}

	/** An element with the given property, open in an editor tab, so undo is recorded. */
	private static Element openModel(String name, PropertyData data) {
		MetaElement me = new MetaElement(new MetaGraph());
		// With null data the element gets no property, which gives the plain model that the vector
		// test only needs for its open tab.
		if (data != null)
			me.addMetaProperty(name, data);
		Graph g = (Graph) me.getMetaGraph().createInstance(null);
		Element e = (Element) me.createInstance(g);
		g.add(e);
		BaseView.getInstance().addTab("model", g.getEditorPane());
		return e;
	}

	/** Painting the cells after an undo leaves the redo step as it was. */
	@Test
	public void showingAnAnchorOrChoiceKeepsTheRedoStep() {
		// The metaelement has only this one meta property, so it is the element's property at
		// index 0.
		Element e = openModel("anchor", new AnchorBox(AnchorBox.Type.CENTER));
		AnchorBox anchor = (AnchorBox) e.getProperties().get(0).getData();
		PropertiesExplorer pe = new PropertiesExplorer();
		BaseView.getInstance().setSelected(e.getView());
		JTable table = find(pe, JTable.class);
		// The table needs a size, or painting it would have no area to lay its cells out in.
		table.setSize(300, 300);
		Graphics g = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
		table.paint(g);
		// Column 1 holds the values; index 1 of the anchor's combo box is ON_RECT, as the
		// assertion after redo checks.
		table.editCellAt(0, 1);
		find(table.getEditorComponent(), JComboBox.class).setSelectedIndex(1);
		table.removeEditor();
		table.paint(g);
		UndoManager.getInstance().undo();
		// This paint between undo and redo is the step that must not clear the redo; the next two
		// assertions check that.
		table.paint(g);
		assertEquals(AnchorBox.Type.CENTER, anchor.getType());
		UndoManager.getInstance().redo();
		assertEquals(AnchorBox.Type.ON_RECT, anchor.getType());

		// A choice is edited without a table, as in the value dialog and the metaproperties view.
		ChoiceBox choice = new ChoiceBox(new String[] {"a", "b", "c"}, 0);
		PropertyDataRendererEditor renderer = new PropertyDataRendererEditor();
		// The editor and the renderer are separate instances and get a null table, as in editing
		// outside a table; each renderer call stands for a repaint.
		JComboBox combo = (JComboBox) new PropertyDataRendererEditor().getTableCellEditorComponent(null, choice, false, 0, 0);
		renderer.getTableCellRendererComponent(null, choice, false, false, 0, 0);
		combo.setSelectedIndex(2);
		renderer.getTableCellRendererComponent(null, choice, false, false, 0, 0);
		UndoManager.getInstance().undo();
		renderer.getTableCellRendererComponent(null, choice, false, false, 0, 0);
		assertEquals(0, choice.get());
		UndoManager.getInstance().redo();
		assertEquals(2, choice.get());
	}

	/** The value dialog of a vector: added items can be undone and redone, and all can be scrolled to. */
	@Test
	public void vectorAddsAreUndoneAndAllRowsScroll() {
		// Only the open tab matters here; it lets the vector's additions be recorded for undo.
		openModel(null, null);
		VectorBox vector = new VectorBox();
		vector.setType(new IntBox(0));
		Component panel = new PropertyDataRendererEditor().getTableCellEditorComponent(null, vector, false, 0, 0);
		for (JButton add : ExplorersTest.findAll(panel, JButton.class, new LinkedList<JButton>()))
			for (int i = 0; add.getText().equals("přidat") && i < 8; i++)
				add.doClick();
		JTable rows = find(panel, JTable.class);
		assertEquals(8, rows.getRowCount());
		// A preferred height of at least eight row heights lets a scroll pane reach every row.
		assertTrue(rows.getPreferredSize().height >= 8 * rows.getRowHeight());
		// The assertions require one undo to remove all eight items and one redo to bring all of
		// them back.
		UndoManager.getInstance().undo();
		assertEquals(0, vector.size());
		UndoManager.getInstance().redo();
		assertEquals(8, vector.size());
	}
}
