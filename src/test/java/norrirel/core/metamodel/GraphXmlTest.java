/*
 * Builds a model over the metamodel from MetaGraphXmlTest.buildMetaGraph, saves it to XML with
 * MetaGraphXmlTest.save and reads it into a fresh Graph with ModelLoader. The two graphs are
 * compared through the text from describe. Other tests call the script functions of model objects
 * through Call with the metamodel's semantic analyzer, and track the saved flag through edits and
 * a failed write. The close dialogs are answered by a Swing Timer that answer starts before the
 * blocking dispose call. Graphs and metagraphs are kept in static registries, so disposeAll
 * empties them after every test.
 */
package norrirel.core.metamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.Timer;

import norrirel.StartTest;
import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.script.functions.Call;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.propertydata.ChoiceBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.VectorBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Model nad metamodelem: prvky, vztah a role, uložení, načtení a zavření.
 */
public class GraphXmlTest {

	/**
	 * Each test gets its own temporary directory, which is deleted afterwards, so each saved
	 * model.xml and meta.xml is fresh.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void createView() {
		// Runs once for the class, before any graph or metagraph is built.
		BaseView.createInstance();
	}

	@After
	public void disposeAll() {
		// Models are disposed before their metamodels, without the save dialog that dispose shows
		// for unsaved data, so the next test starts with empty registries.
		for (Graph g : (List<Graph>) Graph.getGraphs())
			g.disposeWithoutDialog();
		for (MetaGraph mg : MetaGraph.getMetaGraphs())
			mg.disposeWithoutDialog();
	}

	/** Jako skriptové createElement/createRelationship: instance metaobjektu přidaná do grafu. */
	private static WithProperty create(Graph g, MetaWithProperty meta) {
		// The cast holds for the element and relationship metaobjects passed here, and the new
		// instance is added to g explicitly.
		WithProperty out = (WithProperty) meta.createInstance(g);
		g.add(out);
		return out;
	}

	/**
	 * Returns the first metaobject with that name, or null, which the callers would hit as a
	 * NullPointerException.
	 */
	private static <T extends MetaObject> T meta(List<T> list, String name) {
		for (T t : list)
			if (t.getName().equals(name))
				return t;
		return null;
	}

	/**
	 * Returns the first property with that name or null; callers cast its data to the box type
	 * that the metamodel gave it.
	 */
	private static Property property(WithProperty o, String name) {
		for (Property p : o.getProperties())
			if (p.getName().equals(name))
				return p;
		return null;
	}

	private static List<WithProperty> roles(Graph g) {
		// Roles are read through the graph's script function getRoles, which yields an
		// ArrayVariable of wrapper variables, each unwrapped here to its WithProperty.
		ArrayVariable av = (ArrayVariable) g.getContains().get("getRoles").getValue();
		List<WithProperty> out = new LinkedList<WithProperty>();
		for (int i = 0; i < av.size(); i++)
			out.add(((WithProperty.WithPropertyVariable) av.get(new IntegerVariable(i))).getObject());
		return out;
	}

	private static void describe(StringBuffer sb, String kind, WithProperty o) {
		// Writes one line with the kind, the object's name and the name of its metaobject, then
		// one indented line per property in its toString form.
		sb.append(kind).append(' ').append(o.getName()).append(' ').append(o.getBaseOn().getName()).append('\n');
		for (Property p : o.getProperties())
			sb.append("  ").append(p).append('\n');
	}

	/** Popis modelu nezávislý na pořadí v množinách. */
	static String describe(Graph g) {
		// Writes the graph, its elements, its relationships with their joined ends, its roles and
		// its free decorations, in that order.
		StringBuffer sb = new StringBuffer();
		describe(sb, "graph", g);
		for (Element e : g.getElements())
			describe(sb, "element", e);
		for (Relationship r : g.getRelationships()) {
			describe(sb, "relationship", r);
			// Appends the names of the elements joined at ends 0 and 1, with the view's text right
			// after them and no separator.
			sb.append("  ").append(r.getJoin(0).getName()).append(" -> ").append(r.getJoin(1).getName())
					.append(r.getView()).append('\n');
		}
		for (WithProperty r : roles(g))
			describe(sb, "role", r);
		// Element views are skipped because each element already has its own lines, so only free
		// decorations such as the one from buildGraph are listed.
		for (LayerBox lb : g.getDiagram().getMoveables())
			if (lb.get() instanceof Decore && !(lb.get() instanceof norrirel.core.framework.gui.editor.Element))
				// metavlastnosti v pořadí podle jmen
				sb.append(((Decore) lb.get()).getMetaProperties().size()).append(lb.get()).append('\n');
		return sb.toString();
	}

	/** Model s prvky, vztahem, rolí a skriptovanou dekorací, jak jej sestaví editor a skript. */
	private static Graph buildGraph() {
		// Opens the metamodel before creating its graph instance, then names the model after it.
		MetaGraph mg = MetaGraphXmlTest.buildMetaGraph();
		mg.open();
		Graph g = (Graph) mg.createInstance(null);
		g.setName("Model of " + mg.getName());
		// a is a Base, which carries count, and b is a Child, which carries kind and numbers as
		// well as the properties inherited from Base.
		Element a = (Element) create(g, meta(mg.getMetaElements(), "Base"));
		Element b = (Element) create(g, meta(mg.getMetaElements(), "Child"));
		a.setName("a");
		b.setName("b");
		// Distinct positions, so the saved view coordinates show up in the description.
		a.getView().moveTo(10, 20);
		b.getView().moveTo(200, 40);
		((IntBox) property(a, "count").getData()).set(42);
		((ChoiceBox) property(b, "kind").getData()).set(1);
		((VectorBox) property(b, "numbers").getData()).add(new IntBox(3));
		// Link's design connects Base at end 0 and Child at end 1, so a is joined at 0 and b at 1.
		Relationship r = (Relationship) create(g, meta(mg.getMetaRelationships(), "Link"));
		r.join(0, a);
		r.join(1, b);
		// The User role is only instantiated with g and not passed to g.add; after loading,
		// exactly one role is expected.
		meta(mg.getMetaRoles(), "User").createInstance(g);
		// A rectangle fill over the editor pane, with its first meta property written as code, is
		// saved as a free decoration of the diagram.
		Decore d = new DecoreFillRect(g.getEditorPane().getRectBox());
		d.getMetaProperty(0).useCodeOnWrite().set(true);
		g.getDiagram().add(d);
		return g;
	}

	private static Graph load(File file) throws Exception {
		// ModelLoader reads the whole file in its constructor into the graph passed to it.
		Graph out = new Graph(null);
		new ModelLoader(out, file.getPath());
		return out;
	}

	@Test
	public void graphSavedAndLoadedIsEqual() throws Exception {
		Graph g = buildGraph();
		String saved = describe(g);
		File file = MetaGraphXmlTest.save(g, tmp.newFile("model.xml"));
		// A successful save marks the graph as saved.
		assertTrue(g.isSaved());

		Graph loaded = load(file);

		assertEquals(saved, describe(loaded));
		assertEquals(1, roles(loaded).size());
		assertEquals(2, loaded.getElements().size());
		// The loaded model is based on the very metamodel object that is still open, not on a new
		// copy.
		assertSame(g.getBaseOn(), loaded.getBaseOn());
		assertTrue(loaded.isSaved());
		((IntBox) property(loaded.getElements().get(0), "count").getData()).set(1);
		// Changing a property value clears the saved flag.
		assertFalse(loaded.isSaved());
		// setSaved resets the flag before each rename, so each assertion checks one change on its
		// own.
		loaded.setSaved();
		loaded.setName("renamed");
		assertFalse("a renamed model is unsaved", loaded.isSaved());
		loaded.setSaved();
		loaded.getElements().get(0).setName("c");
		assertFalse("a renamed element too", loaded.isSaved());
	}

	@Test
	public void scriptReachesModelObjects() throws Exception {
		Graph g = buildGraph();
		Relationship r = g.getRelationships().get(0);
		Element b = g.getElements().get(1);
		MetaGraph mg = (MetaGraph) g.getBaseOn();
		// Calls the relationship's getEnd with 1; the result shares its contained functions with
		// the view's end 1.
		Variable end = new Call(mg.getJavaScriptEditor().getSemanticAnalyzer(), r.getContains().get("getEnd"),
				new Term[] {new IntegerVariable(1)}).getValue();
		assertSame(r.getView().getEnd(1).getContains(), end.getContains());

		ChoiceBox kind = (ChoiceBox) property(b, "kind").getData();
		// The choices are a, b and c, and b was set to index 1 in buildGraph, so setting the text
		// c must select index 2.
		new Call(mg.getJavaScriptEditor().getSemanticAnalyzer(), kind.getContains().get("setValue"),
				new Term[] {new StringVariable("c")}).getValue();
		assertEquals(2, kind.get());
		Variable text = new Call(mg.getJavaScriptEditor().getSemanticAnalyzer(), kind.getContains().get("getTextValue"),
				new Term[] {new IntegerVariable(0)}).getValue();
		assertEquals("a", text.getStringValue());

		// Saved before the metamodel changes, so the file still holds ratio for Base elements.
		File file = MetaGraphXmlTest.save(g, tmp.newFile("model.xml"));
		// metamodel změněný po uložení modelu: vlastnost načtená bez své metavlastnosti
		MetaElement base = meta(mg.getMetaElements(), "Base");
		// Removes ratio from Base after saving, so the elements loaded next carry a property that
		// has no meta property.
		base.remove(meta(base.getProperties(), "ratio"));
		// Holds the two built elements followed by the loaded ones; each property must be found by
		// its name in its element's script scope as the same object.
		List<Element> elements = new LinkedList<Element>(g.getElements());
		elements.addAll(load(file).getElements());
		for (Element e : elements)
			for (Property p : e.getProperties())
				assertSame(p.getName(), p, e.getContains().get(p.getName()));
		// Index 2 is the first loaded element, a Base, and it keeps ratio from the file.
		assertNotNull(property(elements.get(2), "ratio"));
	}

	@Test
	public void namesWithMarkupReadBack() throws Exception {
		Graph g = buildGraph();
		// Quotes, an ampersand, angle brackets and an apostrophe must survive the save and load in
		// every kind of name.
		String odd = " \"q\" & <b> 'c'";
		g.getBaseOn().setName(g.getBaseOn().getName() + odd);
		g.setName("Model" + odd);
		g.getElements().get(0).setName("a" + odd);
		g.getRelationships().get(0).setName("r" + odd);
		roles(g).get(0).setName("u" + odd);
		String saved = describe(g);
		assertEquals(saved, describe(load(MetaGraphXmlTest.save(g, tmp.newFile("model.xml")))));
	}

	@Test
	public void elementContainsInnerElement() throws Exception {
		Graph g = buildGraph();
		Element a = g.getElements().get(0);
		Element b = g.getElements().get(1);
		// a's rectangle becomes (0,0)-(400,300), which encloses b, placed at (200,40) in
		// buildGraph.
		a.getView().getRectBox().getLeftTop().set(0, 0);
		a.getView().getRectBox().getRightBottom().set(400, 300);
		MetaGraph mg = (MetaGraph) g.getBaseOn();
		// a's script function contains is called with b's value and must say true; the reverse
		// check must say false.
		assertTrue(new Call(mg.getJavaScriptEditor().getSemanticAnalyzer(), a.getContains().get("contains"),
				new Term[] {b.getValue()}).getValue().getBooleanValue());
		assertFalse(new Call(mg.getJavaScriptEditor().getSemanticAnalyzer(), b.getContains().get("contains"),
				new Term[] {a.getValue()}).getValue().getBooleanValue());
	}

	@Test
	public void savedStateFollowsData() throws Exception {
		Graph g = buildGraph();
		// a graph property read from a file
		Property p = new Property(g);
		Map<String, String> type = new TreeMap<String, String>();
		type.put("type", "IntBox");
		p.load(p.startElement("propertyData", type));
		// Marks the graph saved, so the following change to the loaded box alone must clear the
		// flag.
		g.setSaved();
		((IntBox) p.getData()).set(5);
		assertFalse("a loaded property's change marks the graph unsaved", g.isSaved());

		try {
			// On Linux, writing to /dev/full fails with no space left, so the save must throw
			// IOException.
			MetaGraphXmlTest.save(g, new File("/dev/full"));
			fail("a failed write must not pass as saved");
		} catch (IOException expected) {
		}
		// After the failed write the graph is still unsaved and has no file, since it was never
		// saved.
		assertFalse(g.isSaved());
		assertEquals(null, g.getFile());
	}

	/**
	 * Odpoví na dotaz na uložení stiskem tlačítka s daným textem. Tlačítko se stiskne až při
	 * druhém nalezení, kdy dialog již dokončil své zobrazení. Nepřijde-li do 10 s, dialogy se
	 * zavřou bez odpovědi a test selže místo toho, aby visel.
	 */
	private static void answer(final String button) {
		// The timer fires every 100 ms on the event thread, while the test thread waits in the
		// call that showed the dialog.
		final Timer timer = new Timer(100, null);
		final List<AbstractButton> seen = new LinkedList<AbstractButton>();
		// The 10 s deadline is fixed once, when answer is called.
		final long deadline = System.currentTimeMillis() + 10000;
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (System.currentTimeMillis() > deadline) {
					timer.stop();
					// Hides the showing dialogs without clicking anything, so the blocked call
					// returns and the test fails instead of hanging.
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
							w.setVisible(false);
					return;
				}
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						for (AbstractButton ab : buttons((JDialog) w))
							if (button.equals(ab.getText())) {
								// The first tick that finds the button only records it; a later
								// tick that finds it again clicks it and stops the timer.
								if (seen.contains(ab)) {
									timer.stop();
									ab.doClick();
								}
								seen.add(ab);
								// At most one matching button is handled per tick.
								return;
							}
			}
		});
		timer.start();
	}

	private static List<AbstractButton> buttons(java.awt.Container c) {
		// Walks the component tree depth first, so buttons inside nested panels are found too.
		List<AbstractButton> out = new LinkedList<AbstractButton>();
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton)
				out.add((AbstractButton) child);
			if (child instanceof java.awt.Container)
				out.addAll(buttons((java.awt.Container) child));
		}
		return out;
	}

	@Test
	public void closingChangedGraphAsks() throws Exception {
		Graph g = buildGraph();
		MetaGraph mg = (MetaGraph) g.getBaseOn();
		// Both files exist before the change, so a save answer has somewhere to write.
		File metaFile = MetaGraphXmlTest.save(mg, tmp.newFile("meta.xml"));
		File file = MetaGraphXmlTest.save(g, tmp.newFile("model.xml"));
		Element a = g.getElements().get(0);
		((IntBox) property(a, "count").getData()).set(43);

		// With storno as the answer, dispose must throw, and both the model and the metamodel stay
		// registered.
		answer("storno");
		try {
			mg.dispose();
			fail("storno must stop the closing");
		} catch (RuntimeException expected) {
		}
		assertTrue(Graph.getGraphs().contains(g));
		assertTrue(MetaGraph.getMetaGraphs().contains(mg));

		// With uložit as the answer, dispose saves the changed model and returns true, and both
		// leave their registries.
		answer("uložit");
		assertTrue(mg.dispose());
		assertFalse(Graph.getGraphs().contains(g));
		assertFalse(MetaGraph.getMetaGraphs().contains(mg));
		// The metamodel is loaded again so that the model file has an open metamodel to be read
		// against, and the saved count must be 43.
		MetaGraph reloaded = new MetaGraph();
		new ModelLoader(reloaded, metaFile.getPath());
		assertEquals(43, property(load(file).getElements().get(0), "count").getData().getValue().getIntegerValue());
	}

	@Test
	public void closingWithoutSavingKeepsFile() throws Exception {
		Graph g = buildGraph();
		File file = MetaGraphXmlTest.save(g, tmp.newFile("model.xml"));
		// Keeps the saved text so that it can be compared after closing.
		String saved = StartTest.read(file);
		((IntBox) property(g.getElements().get(0), "count").getData()).set(44);
		assertFalse(g.isSaved());

		// With neukládat as the answer, the graph closes and the file must be byte for byte the
		// same as before the change.
		answer("neukládat");
		g.dispose();
		assertFalse(Graph.getGraphs().contains(g));
		assertEquals(saved, StartTest.read(file));
	}
}
