package norrirel.core.framework.gui.editor.decores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.InserterByProperties;
import norrirel.core.framework.gui.editor.InserterPolygon;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.PanelsTree;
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

}
