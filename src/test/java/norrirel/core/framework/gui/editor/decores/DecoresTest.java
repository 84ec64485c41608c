package norrirel.core.framework.gui.editor.decores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.InserterByProperties;
import norrirel.core.framework.gui.editor.InserterPolygon;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.gui.editor.PanelsTree.Arrow;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.FontBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DecoresTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each decoration is inserted by clicks as the editor does, its properties are set, and the
	 * design ("uložit vzhled", "načíst vzhled") comes back the same and paints.
	 */
	@Test
	public void designWithEveryDecorationLoadsBackEqual() throws Exception {
		PanelsTree pt = new PanelsTree(null, 200, 100);
		RectBox rect = pt.getRectBox();
		Decore[] decores = { new DecoreLine(rect, new IntBox(1)), new DecoreDrawArc(rect, new IntBox(1)),
				new DecoreDrawOval(rect, new IntBox(1)), new DecoreDrawRect(rect, new IntBox(1)),
				new DecoreDrawPolygon(rect, new PointBox[0]), new DecoreFillArc(rect), new DecoreFillOval(rect),
				new DecoreFillRect(rect), new DecoreFillPolygon(rect, new PointBox[0]), new DecoreTextArea(rect),
				new DecorePoint(rect), new DecoreVector(rect) };
		int click = 0;
		for (Decore d : decores) {
			if (d instanceof DecoreFillPolygon) {
				InserterPolygon ip = new InserterPolygon(null, d, rect);
				for (int i = 0; i < 3; i++) ip.setNext(10 + 60 * i, 20 + 25 * (i % 2));
				ip.stop();
			} else {
				InserterByProperties ibp = new InserterByProperties(null, d);
				while (!ibp.readyForInsert()) ibp.setNext(click * 7 % 190, click++ * 13 % 90);
			}
			for (Property p : d.getProperties()) {
				if (p.getData() instanceof ColorBox) ((ColorBox) p.getData()).setColor(new Color(10, 120, 200, 150));
				if (p.getName().equals("width")) ((IntBox) p.getData()).set(3);
				if (p.getData() instanceof StrokeBox) ((StrokeBox) p.getData()).set("4,2");
				if (p.getData() instanceof StringBox) ((StringBox) p.getData()).set("<html>Název<br>& tělo</html>");
				if (p.getData() instanceof FontBox) {
					FontBox fb = (FontBox) p.getData();
					fb.setSize(20);
					fb.setStyle(Font.BOLD);
					fb.setHorizontalAlign(FontBox.RIGHT);
					fb.setVerticalAlign(FontBox.MIDDLE);
				}
			}
			pt.add(d);
		}
		File file = folder.newFile("vzhled.xml");
		new ModelSaver(new PanelBox(pt), file.getPath());
		PanelBox loaded = new PanelBox(new PanelsTree(null));
		new ModelLoader(loaded, file.getPath());

		assertEquals(new PanelBox(pt).toString(), loaded.toString());
		for (LayerBox lb : loaded.getModelContainer().getMoveables()) {
			// Polygons rebuild their vertices from the loaded "point[n]" properties; the inserter's
			// trailing point was dropped.
			if (lb.get() instanceof DecoreFillPolygon) {
				assertEquals(3, ((DecoreFillPolygon) lb.get()).getPolygon().npoints);
				assertEquals(70, ((DecoreFillPolygon) lb.get()).getPolygon().xpoints[2]);
			}
		}
		loaded.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics());
	}

	/**
	 * The design editor inserts decorations against its own size box, as the decorations toolbar
	 * does; a corner kept from the right and bottom edges loads back at the same place.
	 */
	@Test
	public void decorationInsertedInTheEditorLoadsBackInPlace() throws Exception {
		PanelsTree pt = new PanelsTree(null, 40, 30);
		EditorPane ep = new EditorPane();
		ep.setModelContainer(pt);
		DecoreFillRect d = new DecoreFillRect(ep.getRectBox());
		InserterByProperties ibp = new InserterByProperties(null, d);
		ibp.setNext(10, 5);
		ibp.setNext(30, 20);
		pt.add(d);
		File file = folder.newFile("vzhled.xml");
		new ModelSaver(new PanelBox(pt), file.getPath());
		PanelBox loaded = new PanelBox(new PanelsTree(null));
		new ModelLoader(loaded, file.getPath());

		DecoreFillRect found = null;
		for (LayerBox lb : loaded.getModelContainer().getMoveables())
			if (lb.get() instanceof DecoreFillRect)
				found = (DecoreFillRect) lb.get();
		assertNotNull("the decoration is loaded", found);
		assertEquals(30, found.getRectBox().getRight());
		assertEquals(20, found.getRectBox().getBottom());
	}

	/**
	 * The viewer hands a text area its shared name box and rewrites it before painting; the text
	 * area, its "text" property and its size follow it.
	 */
	@Test
	public void textAreaKeepsTheBoxesItIsGiven() {
		DecoreTextArea ta = new DecoreTextArea(new PanelsTree(null).getRectBox());
		StringBox name = new StringBox("A");
		FontBox font = new FontBox();
		ta.setText(name);
		ta.setFont(font);
		int width = ta.getPreferredSize().width;
		name.set("Dlouhý název prvku");
		font.setSize(30);
		assertTrue(ta.getPreferredSize().width > width);
		for (Property p : ta.getProperties()) {
			if (p.getName().equals("text")) assertSame(name, p.getData());
			if (p.getName().equals("font")) assertSame(font, p.getData());
		}
		assertTrue(ta.toString().contains("Dlouhý název prvku"));
	}

	private static void place(Decore d, int[] xy) {
		InserterByProperties ibp = new InserterByProperties(null, d);
		for (int i = 0; i < xy.length; i += 2) ibp.setNext(xy[i], xy[i + 1]);
	}

	/**
	 * An arc through a point below its centre spans the lower half; three points on one line fall
	 * back to the first point as the centre. An outlined oval is hit on its outline only.
	 */
	@Test
	public void arcAndOvalFollowTheirPoints() {
		RectBox rect = new PanelsTree(null, 200, 100).getRectBox();
		DecoreDrawArc arc = new DecoreDrawArc(rect, new IntBox(1));
		place(arc, new int[] { 0, 10, 10, 20, 20, 10 });
		assertEquals(10, arc.getCentre().getX());
		assertEquals(3 * Math.PI / 2, arc.getAngle(10, 20), 1e-9);
		assertEquals(Math.PI / 2, arc.getAngle(10, 0), 1e-9);
		place(arc, new int[] { 10, 10, 20, 10, 30, 10 });
		assertEquals(10, arc.getCentre().getY());

		DecoreDrawOval oval = new DecoreDrawOval(rect, new IntBox(4));
		place(oval, new int[] { 0, 0, 40, 10 });
		assertTrue(oval.isInside(40, 5));
		assertFalse(oval.isInside(44, 5));
		assertFalse(oval.isInside(37, 5));
	}

	/**
	 * A decoration with no points can be previewed and clicked for insertion; a meta property
	 * without a name does not stop a later named property from loading; a split design prints
	 * both halves.
	 */
	@Test
	public void pointlessInserterUnnamedPropertyAndSplitPrint() {
		PanelsTree pt = new PanelsTree(null, 40, 20);
		BufferedImage bi = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		DecoreDrawPolygon polygon = new DecoreDrawPolygon(pt.getRectBox(), new PointBox[0]);
		InserterByProperties ibp = new InserterByProperties(null, polygon);
		ibp.paint(bi.createGraphics());
		ibp.setNext(5, 5);

		Map<String, String> attributes = new TreeMap<String, String>();
		polygon.load(polygon.startElement("metaProperty", attributes));
		attributes.put("name", "popis");
		assertEquals("popis", ((Property) polygon.startElement("property", attributes)).getName());
		assertEquals(polygon.getMetaProperties().size(), polygon.getProperties().size());
		// a nameless meta property is still saved, its name written as the text null
		assertTrue(polygon.toString().contains("name=\"null\""));

		pt.split(Arrow.VERTICAL);
		PanelsTree right = pt.getChildren()[1];
		DecoreFillRect fill = new DecoreFillRect(right.getRectBox());
		fill.color.setColor(Color.RED);
		right.add(fill);
		assertEquals(Color.RED.getRGB(), pt.print().getRGB(30, 10));
	}

}
