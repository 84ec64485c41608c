/*
 * Runs scripts the way the program does: the text is lexed, parsed into a SemanticAnalyzer, and
 * its code is evaluated. The test reads what document.write printed from the text area of a
 * Console opened fresh for each test and disposed after it. The graph tests put script text into a
 * metagraph's script editor; creating an instance graph runs that script with the graph as this.
 * Those graphs and metagraphs are disposed in finally blocks so a failing assertion still closes
 * them.
 */
package norrirel.core.framework.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import norrirel.StartTest;
import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.Console;
import norrirel.core.framework.script.exceptions.ParserException;
import norrirel.core.framework.script.io.TextInputStream;
import norrirel.core.framework.script.tokens.VarToken;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaRelationship;

/**
 * Scripts lexed, parsed and run the way JavaScriptDocument and Interpret do it; output read from
 * a Console.
 */
public class ScriptTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new Console for each test; consoleText reads its text area, where the assertions expect
     * the document.write output.
     */
    private Console console;

    @Before
    public void openConsole() {
        console = new Console();
    }

    @After
    public void closeConsole() {
        console.dispose();
    }

    private static SemanticAnalyzer parse(String script) {
        LexicalAnalyzer la = new LexicalAnalyzer();
        la.setInputStream(new TextInputStream(script));
        la.process();
        return new SemanticAnalyzer(la);
    }

    private String run(String script) {
        // getValue on the parsed code runs the whole program before the console is read.
        parse(script).getCode().getValue();
        return consoleText();
    }

    private String consoleText() {
        // The console's second child is a scroll pane whose viewport shows the output text area.
        return ((JTextArea) ((JScrollPane) console.getComponent(1)).getViewport().getView()).getText();
    }

    @Test
    public void computesAndWritesToConsole() {
        // fact(5) gives 120, and s is 0+1+2+4 = 7 because the loop skips i == 3.
        assertEquals("120 7\n", run("function fact(n) { if (n <= 1) return 1; return n * fact(n - 1); }\n"
                + "var s = 0; // sum without 3\n"
                + "for (var i = 0; i < 5; i++) { if (i == 3) continue; s += i; }\n"
                + "document.write(fact(5) + ' '); document.writeln(s);"));
    }

    @Test
    public void parseErrorNamesItsToken() {
        try {
            // The first line lacks its separator, so parsing fails on the second var, which starts
            // after the ten characters "var x = 1\n".
            parse("var x = 1\nvar y;");
            fail();
        } catch (ParserException pe) {
            assertTrue(pe.getToken() instanceof VarToken);
            assertEquals(10, pe.getToken().getStart());
            assertEquals("o\u010dek\u00e1v\u00e1n symbol , nebo ;", pe.getMessage());
        }
    }

    @Test
    public void newObjectKeepsItsMembers() {
        // The constructor sets a = 4 and b = 4 + 5 = 9 on the new object.
        assertEquals("4 9", run("function P(a) { this.a = a; this.b = a + 5; }\n"
                + "var p = new P(4); document.write(p.a + ' ' + p.b);"));
    }

    @Test
    public void graphInitCodeRunsOnTheGraphAndItsExportItem() {
        BaseView.createInstance();
        MetaGraph mg = new MetaGraph();
        mg.setName("ScriptTestGraph");
        new MetaElement(mg).setName("Box");
        // members of a call's result and of this.x() are read by the parser and by GetterResult
        mg.getJavaScriptEditor().setText("function exp(g) { g.createElement('Box'); document.write(' ' + g.getElements().length); }\n"
                + "document.write(this.getElements().length); this.addExport('e', exp);");
        // Creating the graph runs the script, which writes "0" for the still empty graph and
        // registers exp as an export item; clicking that item creates one Box and writes " 1".
        Graph g = (Graph) mg.createInstance(null);
        try {
            g.getExportJMenuItems().get(0).doClick();
            assertEquals("0 1", consoleText());
        } finally {
            g.disposeWithoutDialog();
            mg.disposeWithoutDialog();
        }
    }

    @Test
    public void relationshipEndsConnectDisconnectAndStayFree() {
        BaseView.createInstance();
        MetaGraph mg = new MetaGraph();
        mg.setName("ScriptTestEnds");
        new MetaElement(mg).setName("Box");
        new MetaRelationship(mg).setName("Link");
        // After connecting, the script writes "a-b"; once end 0 is disconnected it writes " true",
        // then a's relationship count 0 and b's count 1 joined as "01".
        mg.getJavaScriptEditor().setText("var a = this.createElement('Box'); a.setName('a');\n"
                + "var b = this.createElement('Box'); b.setName('b');\n"
                + "var r = this.createRelationship('Link'); r.getEnd(0).connectTo(a); r.getEnd(1).connectTo(b);\n"
                + "document.write(r.getEnd(0).getConnected().getName() + '-' + r.getEnd(1).getConnected().getName());\n"
                + "r.getEnd(0).disconnect();\n"
                + "document.write(' ' + (r.getEnd(0).getConnected() == null) + ' ' + a.getRelationships().length + b.getRelationships().length);");
        Graph g = (Graph) mg.createInstance(null);
        try {
            assertEquals("a-b true 01", consoleText());
            // The disconnect also shows on the model side: the relationship's first end has no
            // join.
            assertEquals(null, g.getRelationships().get(0).getJoin(0));
        } finally {
            g.disposeWithoutDialog();
            mg.disposeWithoutDialog();
        }
    }

    @Test
    public void fileWrittenAndReadBack() throws Exception {
        // The file sits in the temporary folder that the rule removes after the test.
        String f = new File(tmp.getRoot(), "f.txt").getPath();
        // write(int) writes a character, write(array) its elements; FileReader binds its file name
        assertEquals("abABCx|closed", run("var w = new FileWriter('" + f + "');\n"
                + "w.write('ab'); w.write(65); w.write([66, 67]); w.writeln('x'); w.write('yz'); w.close();\n"
                + "var r = new FileReader('" + f + "'); document.write(r.readLine() + '|'); r.close();\n"
                + "try { r.read(); document.write('open'); } catch (e) { document.write('closed'); }"));
        // write(65) added "A" and the array added "BC". readLine returned "abABCx" without its
        // line end, while the file keeps the newline and "yz". Reading after close threw, so
        // "closed" was printed.
        assertEquals("abABCx\nyz", StartTest.read(new File(f)));
    }

    @Test
    public void subtractAssignParses() {
        // The compound subtraction gives 5 - 2 = 3.
        assertEquals("3", run("var x = 5; x -= 2; document.write(x);"));
    }

    @Test
    public void emptyStatementsRun() {
        // The empty statements come after a block, alone, and as the body of an if; none of them
        // changes i.
        assertEquals("2", run("var i = 0; while (i < 2) { i++; }; ; if (i == 2) ; document.write(i);"));
    }

    @Test
    public void switchOnBooleanMatchesItsCase() {
        // The switch value true must match "case true" and not fall to default.
        assertEquals("t", run("switch (1 < 2) { case false: document.write('f'); break; case true: document.write('t'); break; default: document.write('d'); }"));
    }

    @Test
    public void dayOfWeekCountsSundayAsZero() {
        // 7 January 2024 is a Sunday; setDay(6) moves to a Saturday of the same week (6 or 13 by locale)
        String out = run("var d = new Date(); d.setFullYear(2024); d.setMonth(0); d.setDate(7);\n"
                + "document.write(d.getDay()); d.setDate(6); document.write(d.getDay());\n"
                + "d.setDate(10); d.setDay(6); document.write(' ' + d.getDate());");
        assertTrue(out, out.equals("06 6") || out.equals("06 13"));
    }

    @Test
    public void remainderOfFractionAndNotEqual() {
        // The remainder keeps its fraction: 7.5 % 2 is 1.5. The inequality operator works on
        // numbers and strings alike.
        assertEquals("1.5 falsetruefalse", run("document.write((7.5 % 2) + ' ' + (1 != 1) + (1 != 2) + ('a' != 'a'));"));
    }

    /**
     * gcd(12, 18) runs gcd(18, 12), gcd(12, 6) and gcd(6, 0), which returns 6. f(0) throws, so
     * only f(1)'s catch writes, printing " 1".
     */
    @Test
    public void recursiveCallsKeepArgumentsAndLocals() {
        // gcd's second argument reads the caller's a; the catching caller sees its own n again
        assertEquals("6 1", run("function gcd(a, b) { if (b == 0) return a; return gcd(b, a % b); }\n"
                + "function f(n) { if (n == 0) throw 'x'; try { f(n - 1); } catch (e) { document.write(' ' + n); } }\n"
                + "document.write(gcd(12, 18)); f(1);"));
    }

    @Test
    public void objectBodyErrorReachesTheCaller() {
        // The throw leaves the constructor body and skips the write of "made"; the caller's catch
        // prints the thrown value.
        assertEquals("bad", run("function P() { this.a = 1; throw 'bad'; }\n"
                + "try { var p = new P(); document.write('made'); } catch (e) { document.write(e); }"));
    }

    @Test
    public void namesOfParametersAndFailedEvalsStayInTheirScope() {
        // h(1) returns its parameter 1 while the global x stays 'g', so the first output is "1g".
        SemanticAnalyzer sa = parse("var x = 'g'; function h(x) { return x; } document.write(h(1) + x);");
        sa.getCode().getValue();
        try {
            // The unclosed block fails to parse; the later " g" shows its var x = 1 did not
            // replace the global x.
            sa.evalCode("{ var x = 1; (");
            fail();
        } catch (ParserException pe) {
        }
        sa.eval("document.write(' ' + x);");
        assertEquals("1g g", consoleText());
    }
}
