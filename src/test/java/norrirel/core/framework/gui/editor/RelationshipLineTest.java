package norrirel.core.framework.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.MenuContainer;
import norrirel.core.framework.gui.editor.anchor.AnchorOnRect;
import norrirel.core.framework.gui.editor.decores.DecorePoint;
import norrirel.core.framework.gui.editor.decores.DecoreVector;
import norrirel.core.framework.script.LexicalAnalyzer;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.io.TextInputStream;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StringBox;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RelationshipLineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void createView() {
		// Menu items repaint through the base view.
		BaseView.createInstance();
	}

	/**
	 * An end joined to an element, its design a define point with a vector from it, as the
	 * metamodel viewer builds them.
	 */
	private static End end(int x, int y) {
		return end(x, y, AnchorBox.Type.CENTER, 5);
	}

	private static End end(int x, int y, AnchorBox.Type type, int vectorX) {
		PanelsTree pt = new PanelsTree(null, 10, 10);
		RectBox rect = pt.getRectBox();
		PointBoxRelative from = new PointBoxRelative(rect), to = new PointBoxRelative(rect);
		from.set(5, 0);
		to.set(vectorX, 10);
		pt.add(new DecorePoint(rect, from));
		pt.add(new DecoreVector(rect, from, to));
		End out = new End(type, new PanelBox(pt));
		out.setMainWithoutModel(new Element(null, new PanelBox(new PanelsTree(null)), new PointBox(x, y), new PointBox(x + 40, y + 20)));
		return out;
	}

	private static Relationship relationship() {
		return new Relationship(null, end(0, 0), end(300, 100));
	}

	private static void click(MenuContainer mc, String text) throws Exception {
		Method create = MenuContainer.class.getDeclaredMethod("createPopupMenu");
		create.setAccessible(true);
		create.invoke(mc);
		Field popup = MenuContainer.class.getDeclaredField("jPopupMenu");
		popup.setAccessible(true);
		JMenuItem found = null;
		for (Component c : ((JPopupMenu) popup.get(mc)).getComponents()) {
			if (text.equals(((JMenuItem) c).getText())) found = (JMenuItem) c;
		}
		found.doClick();
	}

	@Test
	public void bendsAreSavedAndLoadedBack() throws Exception {
		Relationship r = relationship();
		r.left.split();
		r.left.getCenter().set(30, 80);
		r.left.getLeftPart().split();
		r.left.getLeftPart().getCenter().set(10, 60);
		File file = folder.newFile("vazba.xml");
		new ModelSaver(r, file.getPath());
		Relationship loaded = relationship();
		new ModelLoader(loaded, file.getPath());

		assertEquals(r.toString(), loaded.toString());
		assertEquals(60, loaded.left.getLeftPart().getCenter().getY());
		assertNull(loaded.left.getRightPart().getCenter());
		assertNull(loaded.right.getCenter());
	}

	/**
	 * A relationship of the metamodel viewers has no model relationship; its line menu bends the
	 * line at the click, the bend moves with the relationship while the ends stay, and its drager's
	 * menu straightens the line again.
	 */
	@Test
	public void lineMenuBendsAndStraightensTheLine() throws Exception {
		Relationship r = relationship();
		PointBox end = r.left.getLeft(), center = r.left.getRight();
		int x = (end.getX() + center.getX()) / 2, y = (end.getY() + center.getY()) / 2, endX = end.getX();
		click(r.getMenuContainer(x, y), "zalomit");
		assertEquals(y, r.left.getCenter().getY());

		r.moveRel(5, 7);
		assertEquals(x + 5, r.left.getCenter().getX());
		assertEquals(endX, r.left.getLeft().getX());

		r.setSelected(true);
		click(r.getMenuContainer(x + 5, y + 7), "narovnat");
		assertNull(r.left.getCenter());
	}

	/**
	 * The vector of the end's design sets its direction.
	 */
	@Test
	public void endTakesItsDirectionFromTheVector() {
		assertEquals(10.0, end(0, 0).getNormalVector().getVector()[1], 0);
	}

	/**
	 * An end put right above the element's centre sits on its top edge; an end on the right edge
	 * lays its design outside the element whether its vector points straight down or slightly
	 * aside.
	 */
	@Test
	public void endsKeepToTheSideTheyArePutOn() {
		AnchorOnRect anchor = new AnchorOnRect(new RectBox(new PointBox(0, 0), new PointBox(200, 100)));
		anchor.getPoint().set(100, 10);
		assertEquals(0, anchor.getPoint().getY());
		for (int vectorX = 5; vectorX <= 6; vectorX++) {
			End end = end(0, 0, AnchorBox.Type.ON_RECT, vectorX);
			end.moveTo(45, 10);
			assertTrue(end.getPolygon().getBounds().x >= 39);
		}
	}

	/**
	 * A line given new points moves them, and a moved rectangle keeps its size.
	 */
	@Test
	public void lineAndRectangleMoveWhole() {
		PointBox p = new PointBox(50, 50), q = new PointBox(60, 50);
		LineMoveable line = new LineMoveable(new PointBox(0, 0), new PointBox(10, 0), new IntBox(2));
		line.setPoints(p, q);
		line.moveRel(5, 0);
		assertEquals(55, p.getX());
		RectBoxMoveable rect = new RectBoxMoveable(new PointBox(0, 0), new PointBox(40, 20));
		rect.moveTo(100, 50);
		assertEquals(40, rect.getWidth());
		assertEquals(70, rect.getBottom());
	}

	/**
	 * A metamodel script adds an item to an end's menu; choosing it runs the script function with
	 * the end.
	 */
	@Test
	public void scriptAddsAMenuItemThatRunsItsFunction() throws Exception {
		LexicalAnalyzer la = new LexicalAnalyzer();
		la.setInputStream(new TextInputStream("function odpojit(e, r, i) { e.disconnect(); }"));
		la.process();
		SemanticAnalyzer sa = new SemanticAnalyzer(la);
		End end = end(0, 0);
		end.createMenuContainerDynamic(sa, new NullVariable(), 0);
		assertNull(end.getMenuContainer(500, 500));

		sa.setThis(end.getValue());
		sa.eval("this.addMenuItem(\"Odpojit\", odpojit);");
		assertNotNull(end.getMain());
		click(end.getMenuContainer(500, 500), "Odpojit");
		assertNull(end.getMain());
	}

	private static String label(norrirel.core.metamodel.WithProperty o) {
		for (Property p : o.getProperties())
			if (p.getName().equals("label")) return ((StringBox) p.getData()).get();
		return null;
	}

	/**
	 * The metamodel's script adds an item to a model element and to a relationship through the
	 * graph; their right-click menus in the CASE editor show it and choosing it runs the function
	 * with that object.
	 */
	@Test
	public void scriptAddsMenuItemsToModelObjects() throws Exception {
		MetaGraph mg = new MetaGraph();
		MetaElement box = new MetaElement(mg);
		box.setName("Box");
		box.addMetaProperty("label", new StringBox("a"));
		MetaRelationship link = new MetaRelationship(mg);
		link.setName("Link");
		link.addMetaProperty("label", new StringBox("a"));
		((StringBox) EditorPaneTest.data(mg, "code")).set("function oznacit(e) { e.label = \"hotovo\"; }");
		Graph g = (Graph) mg.createInstance(null);
		norrirel.core.metamodel.Element e = (norrirel.core.metamodel.Element) box.createInstance(g);
		Element view = e.getView();
		norrirel.core.metamodel.Relationship r = (norrirel.core.metamodel.Relationship) link.createInstance(g);
		Relationship line = r.getView();
		SemanticAnalyzer sa = mg.getJavaScriptEditor().getSemanticAnalyzer();
		sa.setThis(g);
		sa.eval("var prvky = this.getElements(); prvky[0].addMenuItem(\"Označit\", oznacit);"
				+ "var vazby = this.getRelationships(); vazby[0].addMenuItem(\"Označit\", oznacit);");
		click(view.getMenuContainer(0, 0), "Označit");
		PointBox c = line.center.getPosition();
		click(line.getMenuContainer(c.getX(), c.getY()), "Označit");
		assertEquals("hotovo", label(e));
		assertEquals("hotovo", label(r));
		g.disposeWithoutDialog();
		mg.disposeWithoutDialog();
	}

}
