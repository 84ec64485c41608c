/*
 * Tests the property value boxes on their own: colour parsing, stroke equality, relative and
 * combined points, records, vectors, anchors, choices and concatenated strings. Writes counts the
 * write events a box reports, which shows whether a field taken over by valueOf or read by the
 * loader still reports to its new box. reload writes a box's saved text to a file and lets
 * ModelLoader read it into another box.
 */
package norrirel.core.metamodel.propertydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;

/**
 * Property value boxes built directly, as the editors and the loader build them.
 */
public class PropertyDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Counts the write events a box reports. */
    private static class Writes implements CheckPropertyDataListener {
        /**
         * Only write events are counted; the initialize and read events are ignored.
         */
        int count;
        public void checkPropertyDataInitialize() {}
        public void checkPropertyDataRead() {}
        public void checkPropertyDataWrite() { count++; }
    }

    /** Writes the box as it is saved and reads that text into the other box, as the loader does. */
    private void reload(PropertyData saved, Loader into) throws Exception {
        File f = tmp.newFile();
        FileWriter fw = new FileWriter(f);
        // A box's toString is its saved XML, and ModelLoader parses it in its constructor into the
        // box passed as the Loader.
        fw.write(saved.toString());
        fw.close();
        new ModelLoader(into, f.getPath());
    }

    @Test
    public void colourAndStroke() {
        ColorBox c = new ColorBox();
        // Eight hex digits set all four channels; this value must give green 255 and alpha 255.
        c.setValue(new StringVariable("ff00ff00"));
        assertEquals(255, c.getGreen());
        assertEquals(255, c.getAlpha());

        // Strokes compare by value; after valueOf from a default stroke, s equals a new default
        // one.
        assertEquals(new StrokeBox("4,2"), new StrokeBox("4,2"));
        StrokeBox s = new StrokeBox("4,2");
        s.valueOf(new StrokeBox());
        assertEquals(new StrokeBox(), s);
    }

    @Test
    public void points() {
        assertSame(PointBox.AllowedChange.VERTICAL, PointBox.AllowedChange.valueOf("VERTICAL"));

        // main is the rectangle (10,10)-(110,60); p is placed at (30,20) relative to it.
        RectBox main = new RectBox(new PointBox(10, 10), new PointBox(110, 60));
        PointBoxRelative p = new PointBoxRelative(main);
        p.set(30, 20);
        // The copy stays tied to main: moving main by (5,5) takes it from (30,20) to (35,25).
        PointBoxRelative c = (PointBoxRelative) p.copy();
        assertTrue(c.atLeft() && c.atTop());
        main.moveRel(5, 5);
        assertEquals(35, c.getX());
        assertEquals(25, c.getY());

        PointBox a = new PointBox(0, 0);
        PointBox b = new PointBox(10, 0);
        PointBox d = new PointBox(20, 20);
        // Moving the outer combination moves every point under it, nested ones included: b goes
        // from x 10 to 11, and d from y 20 to 22.
        PointBoxAffineCombination inner = new PointBoxAffineCombination(new PointBox[] {a, b});
        new PointBoxAffineCombination(new PointBox[] {inner, d}).moveRel(1, 2);
        assertEquals(11, b.getX());
        assertEquals(22, d.getY());
    }

    @Test
    public void records() throws Exception {
        // The field name holds a quote, an ampersand and an angle bracket, and must be a key of
        // the script scope.
        RecordBox r = new RecordBox(new String[] {"a \"&<"}, new PropertyData[] {new IntBox(1)});
        assertTrue(r.getContains().keySet().contains("a \"&<"));
        assertEquals(1, r.getContains().values().size());
        assertEquals(r, r.copy());

        // valueOf: the copied field reports to this box, the old field no longer does
        IntBox old = new IntBox(0);
        RecordBox t = new RecordBox(new String[] {"a"}, new PropertyData[] {old});
        // valueOf puts a copy of r's field into t, so setting that field is one write, and setting
        // the old field adds none.
        t.valueOf(r);
        Writes w = new Writes();
        t.addCheckPropertyDataListener(w);
        ((IntBox) t.getData(0)).set(4);
        assertEquals(1, w.count);
        old.set(5);
        assertEquals(1, w.count);

        // a field read from saved data reports to the loaded box
        IntBox replaced = new IntBox(0);
        // Loading replaces the field: the loaded value is 1, its change counts as one write, and
        // the replaced box no longer reports.
        RecordBox loaded = new RecordBox(new String[] {"a \"&<"}, new PropertyData[] {replaced});
        reload(r, loaded);
        assertEquals(1, ((IntBox) loaded.getData(0)).get());
        Writes lw = new Writes();
        loaded.addCheckPropertyDataListener(lw);
        ((IntBox) loaded.getData(0)).set(2);
        assertEquals(1, lw.count);
        replaced.set(3);
        assertEquals(1, lw.count);
    }

    @Test
    public void vectors() {
        VectorBox v = new VectorBox();
        v.add(new IntBox(1));
        v.add(new IntBox(2));
        Writes w = new Writes();
        v.addCheckPropertyDataListener(w);
        // Removing an item counts as one write.
        v.remove(0);
        assertEquals(1, w.count);

        IntBox old = new IntBox(0);
        VectorBox t = new VectorBox();
        t.add(old);
        // As with records, t's listener hears its new item and not the item valueOf dropped.
        t.valueOf(v);
        Writes tw = new Writes();
        t.addCheckPropertyDataListener(tw);
        ((IntBox) t.get(0)).set(5);
        assertEquals(1, tw.count);
        old.set(6);
        assertEquals(1, tw.count);
    }

    @Test
    public void anchorChoiceAndConcat() throws Exception {
        AnchorBox a = new AnchorBox(new RectBox(new PointBox(0, 0), new PointBox(10, 10)), AnchorBox.Type.CENTER);
        // valueOf takes over the other rectangle; its centre, (100,100)-(120,140), is (110,120).
        a.valueOf(new AnchorBox(new RectBox(new PointBox(100, 100), new PointBox(120, 140)), AnchorBox.Type.CENTER));
        assertEquals(110, a.getPoint().getX());
        assertEquals(120, a.getPoint().getY());

        ChoiceBox ch = new ChoiceBox(new String[] {"a", "b \"&<"});
        UserFunction set = (UserFunction) ch.getContains().get("setValue");
        // The script function setValue is called with index 7, beyond the two options, and leaves
        // index 1 selected.
        set.getParam(0).setValue(new IntegerVariable(7));
        set.getValue();
        assertEquals(1, ch.get());
        // The box starts with no options, and loading restores the option text along with the
        // selection.
        ChoiceBox loaded = new ChoiceBox(new String[0]);
        reload(ch, loaded);
        assertEquals("b \"&<", loaded.getText(loaded.get()));

        // Literal text and a StringBox are joined into "Editor G"; it is saved as a plain
        // StringBox, and its copy is one.
        StringConcatBox s = new StringConcatBox(new Object[] {"Editor ", new StringBox("G")});
        assertEquals("Editor G", s.getValue().getStringValue());
        assertEquals(new StringBox("Editor G").toString(), s.toString());
        assertEquals("Editor G", ((StringBox) s.copy()).get());
    }
}
