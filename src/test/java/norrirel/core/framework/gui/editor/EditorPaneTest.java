/*
 * Tests an EditorPane by feeding it synthetic AWT mouse and key events and checking the graph
 * model, the selection and the UndoManager singleton. Before each test, openCase builds a fresh
 * metagraph: a "Box" element type drawn as one filled rectangle, a "Link" relationship whose two
 * ends both accept Box, and a dpi of 144. It then instantiates the metagraph as a Graph and puts
 * that graph's pane in a tab of the shared BaseView. The helpers mouse, click and drag build event
 * sequences, and insertBox combines an element inserter with a click. After each test the graph
 * and then its metagraph are disposed without dialogs.
 */
package norrirel.core.framework.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.Print;
import norrirel.core.framework.gui.PrintPreview;
import norrirel.core.framework.gui.editor.decores.DecoreFillPolygon;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.gui.editor.decores.DecoreLine;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.MetaWithProperty;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CASE editor modelu z metamodelu a editor vzhledu elementu ovladane mysi a klavesnici.
 */
public class EditorPaneTest {

	/**
	 * Static because JUnit builds a new instance for each test, so each test's metagraph gets a
	 * distinct name such as EditorPaneTest0, EditorPaneTest1.
	 */
	private static int counter = 0;

	private MetaGraph metaGraph;
	private MetaElement box;
	private MetaRelationship link;
	private Graph graph;
	private EditorPane ep;

	/**
	 * BaseView is created once for the class; every test adds its tabs to that one instance, so
	 * tests must restore any view-wide setting they change.
	 */
	@BeforeClass
	public static void createView() {
		BaseView.createInstance();
	}

	@Before
	public void openCase() {
		metaGraph = new MetaGraph();
		metaGraph.setName("EditorPaneTest" + counter++);
		box = new MetaElement(metaGraph);
		box.setName("Box");
		// The Box design gets a filled rectangle spanning the design's own rect box, which is what
		// each inserted element draws.
		PanelsTree design = ((PanelBox) data(box, "design")).getModelContainer();
		design.add(new DecoreFillRect(design.getRectBox()));
		link = new MetaRelationship(metaGraph);
		link.setName("Link");
		// Indexes 0 and 1 are the two ends; each accepts Box and gets a 6x6 end design.
		for (int i = 0; i < 2; i++) {
			link.getDesign().getEnd(i).getConecting().add(box);
			link.getDesign().getEnd(i).getDesign().getModelContainer().setSize(6, 6);
		}
		((IntBox) data(metaGraph, "dpi")).set(144);
		graph = (Graph) metaGraph.createInstance(null);
		ep = graph.getEditorPane();
		BaseView.getInstance().addTab("CASE editor", ep);
	}

	@After
	public void close() {
		// The instance is disposed before the metagraph it was created from.
		graph.disposeWithoutDialog();
		metaGraph.disposeWithoutDialog();
	}

	/**
	 * Linear search by name that returns the first match, or null when none matches; the callers
	 * then cast and chain calls, so a missing name ends in an exception.
	 */
	static Object data(MetaWithProperty owner, String name) {
		for (MetaProperty mp : owner.getProperties())
			if (mp.getName().equals(name))
				return mp.getData();
		return null;
	}

	static void mouse(EditorPane ep, int id, int x, int y, int button) {
		// Only BUTTON3 maps to its own down mask; any other button is reported with
		// BUTTON1_DOWN_MASK.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// Drag events carry NOBUTTON, as AWT reports them, while the modifiers still show the
		// pressed button; click count is 1 and the event is not a popup trigger.
		ep.dispatchEvent(new MouseEvent(ep, id, System.currentTimeMillis(), mask, x, y, 1, false,
				id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : button));
	}

	/**
	 * Press, release, click is the order AWT delivers them.
	 */
	static void click(EditorPane ep, int x, int y, int button) {
		mouse(ep, MouseEvent.MOUSE_PRESSED, x, y, button);
		mouse(ep, MouseEvent.MOUSE_RELEASED, x, y, button);
		mouse(ep, MouseEvent.MOUSE_CLICKED, x, y, button);
	}

	/**
	 * Passes through the midpoint using integer division, e.g. 110,70 to 150,90 goes through
	 * 130,80.
	 */
	static void drag(EditorPane ep, int x0, int y0, int x1, int y1) {
		mouse(ep, MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1);
		mouse(ep, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, MouseEvent.BUTTON1);
		mouse(ep, MouseEvent.MOUSE_DRAGGED, x1, y1, MouseEvent.BUTTON1);
		mouse(ep, MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1);
	}

	/**
	 * Relies on the pane selecting the newly inserted element, so the cast to Element holds.
	 */
	private Element insertBox(int x, int y) {
		ep.setInserter(new InserterElement(graph, box));
		click(ep, x, y, MouseEvent.BUTTON1);
		return (Element) ep.selected;
	}

	/**
	 * Copies the RectBox into a Rectangle so bounds compare with assertEquals.
	 */
	private static Rectangle bounds(Element e) {
		RectBox r = e.getRectBox();
		return new Rectangle(r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
	}

	@Test
	public void insertedElementLandsInGraphAndUndoTakesItOut() {
		Element view = insertBox(100, 60);
		assertEquals(1, graph.getElements().size());
		assertSame(view, graph.getElements().get(0).getView());
		// A box is 40x30 with its top-left corner at the click point.
		assertEquals(new Rectangle(100, 60, 40, 30), bounds(view));
		assertNull(ep.getInserter());
		assertTrue(view.isSelected());
		UndoManager.getInstance().undo();
		assertTrue(graph.getElements().isEmpty());
		// After the undo, no Element is left among the diagram's selectable moveables.
		for (LayerBox lb : graph.getDiagram().getMoveablesForSelection())
			assertFalse(lb.get() instanceof Element);
	}

	@Test
	public void dragMovesElementAndUndoesInOneStep() {
		Element view = insertBox(100, 60);
		// The press at 110,70 lands inside the box (100..140, 60..90); moving by +40,+20 puts it
		// at 140,80.
		drag(ep, 110, 70, 150, 90);
		assertEquals(new Rectangle(140, 80, 40, 30), bounds(view));
		// One undo reverts the whole drag, not just its last step.
		UndoManager.getInstance().undo();
		assertEquals(new Rectangle(100, 60, 40, 30), bounds(view));
		assertEquals(1, graph.getElements().size());
	}

	@Test
	public void zoomScalesSizeAndMouseCoordinates() {
		ep.setZoom(2.0);
		// 800x600 at zoom 2 means a 400x300 page at zoom 1.
		assertEquals(new Dimension(800, 600), ep.getPreferredSize());
		// Mouse coordinates are divided by the zoom, so 200,120 becomes 100,60, and the size stays
		// 40x30 in model units.
		assertEquals(new Rectangle(100, 60, 40, 30), bounds(insertBox(200, 120)));
	}

	@Test
	public void rubberBandSelectsSeveralAndDeleteRemovesThem() {
		insertBox(20, 20);
		insertBox(100, 60);
		insertBox(300, 200);
		// The band 5..200 by 5..150 encloses the boxes at 20,20 (20..60, 20..50) and 100,60
		// (100..140, 60..90) but not the one at 300,200.
		drag(ep, 5, 5, 200, 150);
		assertEquals(2, ((MultiselectMoveable) ep.selected).size());
		// keyPressed is called directly rather than dispatched.
		ep.keyPressed(new KeyEvent(ep, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		assertEquals(1, graph.getElements().size());
		assertNull(ep.selected);
	}

	@Test
	public void relationshipByTwoClicksAndItsEndDraggedToAnotherElement() {
		Element a = insertBox(20, 20);
		Element b = insertBox(200, 20);
		Element c = insertBox(200, 200);
		ep.setInserter(new InserterRelationship(graph, link));
		// 30,30 is inside a and 210,30 is inside b, so these two clicks attach the ends.
		click(ep, 30, 30, MouseEvent.BUTTON1);
		click(ep, 210, 30, MouseEvent.BUTTON1);
		Relationship r = (Relationship) ep.selected;
		assertSame(r, graph.getRelationships().get(0).getView());
		assertSame(a, r.getEnd(0).getMain());
		assertSame(b, r.getEnd(1).getMain());
		Rectangle end = r.getEnd(1).getPolygon().getBounds();
		// Dragging from the centre of end 1's polygon to 210,210, inside c (200..240, 200..230),
		// reattaches that end.
		drag(ep, (int) end.getCenterX(), (int) end.getCenterY(), 210, 210);
		assertSame(c, r.getEnd(1).getMain());
		// The model join follows the view, pointing at the model object c was built from.
		assertSame(c.getBaseOn(), graph.getRelationships().get(0).getJoin(1));
	}

	/** A relationship drawn from an element that neither end takes is left free at both clicks. */
	@Test
	public void relationshipFromElementNoEndTakesStaysAtTheClicks() {
		// Other is in neither end's connecting list, so a click on it gives that end no element.
		MetaElement other = new MetaElement(metaGraph);
		other.setName("Other");
		ep.setInserter(new InserterElement(graph, other));
		click(ep, 20, 20, MouseEvent.BUTTON1);
		insertBox(200, 20);
		ep.setInserter(new InserterRelationship(graph, link));
		click(ep, 30, 30, MouseEvent.BUTTON1);
		click(ep, 210, 30, MouseEvent.BUTTON1);
		Relationship r = (Relationship) ep.selected;
		assertNull(r.getEnd(0).getMain());
		// Free ends stay at the clicks, 30,30 and 210,30, so the span is 180 wide and 0 high.
		assertEquals(new Rectangle(30, 30, 180, 0), new Rectangle(r.getEnd(0).getLeftTop().getX(), r.getEnd(0).getLeftTop().getY(),
				r.getEnd(1).getLeftTop().getX() - 30, r.getEnd(1).getLeftTop().getY() - 30));
	}

	@Test
	public void decorationInsertedInDesignEditorFromMenu() {
		// The Box's own view is its design editor; it is removed in finally so a failed assertion
		// doesn't leave the tab open.
		EditorPane design = box.getView();
		BaseView.getInstance().addTab("vzhled", design);
		try {
			DecoreLine line = new DecoreLine(design.getRectBox(), new IntBox(1));
			// the menu passes no toolbar
			design.setInserter(new InserterByProperties(null, line));
			click(design, 10, 10, MouseEvent.BUTTON1);
			// The two clicks give the line's two points, 10,10 and 50,40, hence the 40x30
			// difference.
			click(design, 50, 40, MouseEvent.BUTTON1);
			// A fresh LayerBox is compared, so this check depends on LayerBox equality rather than
			// identity.
			assertTrue(design.getModelContainer().getMoveablesForSelection().contains(new LayerBox(line)));
			assertEquals(new Rectangle(10, 10, 40, 30), new Rectangle(line.getPoint(0).getX(), line.getPoint(0).getY(),
					line.getPoint(1).getX() - 10, line.getPoint(1).getY() - 10));
			UndoManager.getInstance().undo();
			assertFalse(design.getModelContainer().getMoveablesForSelection().contains(new LayerBox(line)));
		} finally {
			BaseView.getInstance().removeTab(design);
		}
	}

	/** Polygon z menu ukonceny pravym tlacitkem s malo body se zahodi; menu nema listu. */
	@Test
	public void polygonFromMenuStoppedTooEarlyIsDropped() {
		// The polygon starts with no points; only one left click is added before the right click
		// ends it.
		DecoreFillPolygon polygon = new DecoreFillPolygon(ep.getRectBox(), new PointBox[0]);
		ep.setInserter(new InserterPolygon(null, polygon, ep.getRectBox()));
		click(ep, 10, 10, MouseEvent.BUTTON1);
		click(ep, 40, 10, MouseEvent.BUTTON3);
		assertNull(ep.getInserter());
		assertFalse(graph.getDiagram().getMoveablesForSelection().contains(new LayerBox(polygon)));
	}

	@Test
	public void graphDpiReachesItsPane() {
		// 144 is the dpi set on the metagraph in openCase.
		assertEquals(144, ep.getDPI());
	}

	@Test
	public void rulersFollowZoomAndSwitchOff() {
		// The pane's parent is the viewport, whose parent is the scroll pane holding the rulers.
		JScrollPane sp = (JScrollPane) ep.getParent().getParent();
		BaseView.getInstance().useRulers(true);
		ep.setZoom(0.5);
		// Rulers cover the 400x300 page at zoom 0.5, i.e. 200 and 150.
		assertEquals(200, sp.getColumnHeader().getView().getPreferredSize().width);
		assertEquals(150, sp.getRowHeader().getView().getPreferredSize().height);
		BaseView.getInstance().useRulers(false);
		assertNull(sp.getColumnHeader());
		assertNull(sp.getRowHeader());
		// Rulers are switched back on because the BaseView outlives this test.
		BaseView.getInstance().useRulers(true);
	}

	/** Okraj stranky v nahledu se kresli s orezem o 72 bodu sirsim na kazde strane. */
	@Test
	public void printPreviewWidensClipAroundPage() {
		PrintPreview preview = new PrintPreview(new Print(ep.getModelContainer().print(), 72));
		BufferedImage bi = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setClip(100, 100, 200, 200);
		// With the 100,100 200x200 clip, the expected left edge is -44*72 = -3168 and the size is
		// 344*72 = 24768.
		preview.getEditorPane().paintComponent(g);
		// the page's imageable area starts at 72, and the graphics end scaled by 1/72
		assertEquals(new Rectangle((100 - 72 - 72) * 72, (100 - 72 - 72) * 72, (200 + 144) * 72, (200 + 144) * 72), g.getClipBounds());
	}
}
