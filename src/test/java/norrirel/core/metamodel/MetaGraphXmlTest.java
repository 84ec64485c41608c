/*
 * Builds a metamodel in code, with inheritance, roles, a relationship and a meta property of each
 * data kind, then saves it with ModelSaver and reads it into an empty MetaGraph with ModelLoader.
 * The two are compared through the text from describe. buildMetaGraph, save, describe, data and
 * addMetaProperty are also used by GraphXmlTest. Every test ends by disposing all registered
 * metagraphs without a dialog.
 */
package norrirel.core.metamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.gui.editor.decores.DecoreDrawRect;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.ChoiceBox;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.FloatingPointBox;
import norrirel.core.metamodel.propertydata.FontBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RecordBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;
import norrirel.core.metamodel.propertydata.VectorBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Metamodel sestavený v kódu, uložený do XML a znovu načtený.
 */
public class MetaGraphXmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every buildMetaGraph call in the run, GraphXmlTest's included, so each metamodel
	 * gets its own number, such as Meta0 and then Meta1.
	 */
	private static int counter = 0;

	@BeforeClass
	public static void createView() {
		BaseView.createInstance();
	}

	@After
	public void disposeAll() {
		for (MetaGraph mg : MetaGraph.getMetaGraphs())
			mg.disposeWithoutDialog();
	}

	/** Metamodel s dědičností, rolemi, vztahem a metavlastnostmi všech druhů dat. */
	static MetaGraph buildMetaGraph() {
		MetaGraph mg = new MetaGraph();
		mg.setName("Meta" + counter++);
		MetaElement base = new MetaElement(mg);
		base.setName("Base");
		MetaElement child = new MetaElement(mg);
		child.setName("Child");
		// Child inherits from Base, and User inherits from Actor.
		child.getParents().add(base);
		MetaRole actor = new MetaRole(mg);
		actor.setName("Actor");
		MetaRole user = new MetaRole(mg);
		user.setName("User");
		user.getParents().add(actor);
		MetaRelationship link = new MetaRelationship(mg);
		link.setName("Link");
		// End 0 of Link connects to Base and end 1 to Child, which is anchored at its centre;
		// width 0 of the design is set to 3.
		link.getDesign().getEnd(0).getConecting().add(base);
		link.getDesign().getEnd(1).getConecting().add(child);
		link.getDesign().getEnd(1).getAnchor().setType(AnchorBox.Type.CENTER);
		link.getDesign().getWidthIntBox(0).set(3);

		// Each box is the default value of its meta property; label is written as code.
		addMetaProperty(base, "count", new IntBox(7));
		addMetaProperty(base, "ratio", new FloatingPointBox(2.5));
		addMetaProperty(base, "label", new StringBox("žluťoučký kůň")).useCodeOnWrite().set(true);
		addMetaProperty(child, "flag", new BooleanBox(true));
		addMetaProperty(child, "colour", new ColorBox(10, 20, 30, 40));
		addMetaProperty(child, "font", new FontBox(new Font("Serif", Font.BOLD, 14)));
		// The options are a, b and c, with index 2 (c) as the default.
		addMetaProperty(child, "kind", new ChoiceBox(new String[] {"a", "b", "c"}, 2));
		addMetaProperty(child, "stroke", new StrokeBox("4.0,2.0"));
		addMetaProperty(child, "at", new PointBox(3, 4));
		// The vector holds IntBox items, and the defaults are 1 and 2.
		VectorBox vector = new VectorBox();
		vector.setType(new IntBox(0));
		vector.add(new IntBox(1));
		vector.add(new IntBox(2));
		addMetaProperty(child, "numbers", vector);
		// The record has fields x = 5 and y = "q".
		addMetaProperty(child, "record", new RecordBox(new String[] {"x", "y"},
				new PropertyData[] {new IntBox(5), new StringBox("q")}));
		// Allowed types: the element Base and the role Actor.
		ElementAndRoleBox types = new ElementAndRoleBox();
		types.add(base);
		types.add(actor);
		addMetaProperty(child, "types", types);
		addMetaProperty(actor, "weight", new IntBox(1));

		// vzhled elementu: dekorace s relativními body, barvou, tahem a šířkou
		PanelsTree design = ((PanelBox) data(child, "design")).getModelContainer();
		design.setSize(80, 40);
		design.add(new DecoreFillRect(design.getRectBox()));
		design.add(new DecoreDrawRect(design.getRectBox(), new IntBox(2)));
		return mg;
	}

	static MetaProperty addMetaProperty(MetaWithProperty owner, String name, PropertyData data) {
		// The meta property is added to its owner first and then named and given data.
		MetaProperty mp = new MetaProperty(owner.getMetaGraph(), false);
		owner.add(mp);
		mp.setName(name);
		mp.setData(data);
		return mp;
	}

	static PropertyData data(MetaWithProperty owner, String name) {
		// Returns the data of the first meta property with that name, or null.
		for (MetaProperty mp : owner.getProperties())
			if (mp.getName().equals(name))
				return mp.getData();
		return null;
	}

	/** Popis metamodelu nezávislý na pořadí v množinách. */
	static String describe(MetaGraph mg) {
		// Lists the graph, then elements, roles and relationships, each with its meta properties
		// in their toString form.
		List<MetaWithProperty> all = new LinkedList<MetaWithProperty>();
		all.add(mg);
		all.addAll(mg.getMetaElements());
		all.addAll(mg.getMetaRoles());
		all.addAll(mg.getMetaRelationships());
		StringBuffer sb = new StringBuffer();
		for (MetaWithProperty mwp : all) {
			sb.append(mwp.getClass().getSimpleName()).append(' ').append(mwp.getName()).append('\n');
			for (MetaProperty mp : mwp.getProperties())
				// the relationship's design is not saved, its parts are
				if (!(mwp instanceof MetaRelationship && mp.getName().equals("design")))
					sb.append("  ").append(mp).append('\n');
		}
		return sb.toString();
	}

	static File save(Loader loader, File file) throws Exception {
		// ModelSaver writes the file in its constructor; the same file is returned so that calls
		// can be chained.
		new ModelSaver(loader, file.getPath());
		return file;
	}

	@Test
	public void metaGraphSavedAndLoadedIsEqual() throws Exception {
		MetaGraph mg = buildMetaGraph();
		String saved = describe(mg);
		File file = save(mg, tmp.newFile("meta.xml"));

		MetaGraph loaded = new MetaGraph();
		new ModelLoader(loaded, file.getPath());

		assertEquals(saved, describe(loaded));
		// Index 1 is Child, as built; the loaded Child must again be an instance of the loaded
		// Base.
		MetaElement child = loaded.getMetaElements().get(1);
		assertTrue(child.instanceOf(loaded.getMetaElements().get(0)));
		// The loader records the file it read in the metamodel.
		assertEquals(file, loaded.getFile());
	}

	@Test
	public void namesWithMarkupReadBack() throws Exception {
		String odd = " \"q\" & <b> 'c'";
		MetaGraph mg = new MetaGraph();
		mg.setName("Meta" + counter++ + odd);
		MetaElement base = new MetaElement(mg);
		base.setName("Base" + odd);
		MetaElement child = new MetaElement(mg);
		child.setName("Child" + odd);
		child.getParents().add(base);
		// Adds the property through addProperty with a named Property, not through
		// addMetaProperty, so this path must also write an escaped name and read it back.
		child.addProperty(new Property("count" + odd, new IntBox(3)));
		String saved = describe(mg);
		MetaGraph loaded = new MetaGraph();
		new ModelLoader(loaded, save(mg, tmp.newFile("odd.xml")).getPath());
		assertEquals(saved, describe(loaded));
		// Looks the value up by the escaped name; it must be 3.
		assertEquals(3, ((IntBox) data(loaded.getMetaElements().get(1), "count" + odd)).get());
	}

	@Test
	public void nestedEmptyRecordClosesItself() throws Exception {
		MetaGraph mg = new MetaGraph();
		MetaElement first = new MetaElement(mg);
		first.setName("A");
		// outer holds one field, inner, whose record has no fields at all.
		addMetaProperty(first, "outer", new RecordBox(new String[] {"inner"},
				new PropertyData[] {new RecordBox(new String[0], new PropertyData[0])}));
		MetaElement second = new MetaElement(mg);
		second.setName("B");
		File file = tmp.newFile("record.xml");
		// the element with the empty record is written first, the other one after it
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The XML is built from the elements' toString forms; for B to be loaded, the empty
			// inner record must be closed before B begins.
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><metaGraph name=\"Meta" + counter++ + "\">"
					+ first + second + "</metaGraph>").getBytes("UTF-8"));
		}
		MetaGraph loaded = new MetaGraph();
		new ModelLoader(loaded, file.getPath());
		// Both elements are loaded, and A's outer record reads back with the same text.
		assertEquals(2, loaded.getMetaElements().size());
		assertEquals(data(first, "outer").toString(), data(loaded.getMetaElements().get(0), "outer").toString());
	}
}
