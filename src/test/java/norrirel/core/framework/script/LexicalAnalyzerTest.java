/*
 * Tests LexicalAnalyzer by lexing a text and listing its tokens as class names with their texts.
 * Through kinds, each listing also checks that the tokens cover the text without gaps or overlaps.
 * The other tests check how positions map to token indexes, the token cursor, re-lexing a new
 * input, and how string escapes are decoded.
 */
package norrirel.core.framework.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import norrirel.core.framework.script.io.TextInputStream;
import norrirel.core.framework.script.tokens.*;

public class LexicalAnalyzerTest {

    /**
     * process must run after setInputStream before any token can be read.
     */
    private static LexicalAnalyzer lex(String text) {
        LexicalAnalyzer la = new LexicalAnalyzer();
        la.setInputStream(new TextInputStream(text));
        la.process();
        return la;
    }

    /**
     * Checks that the tokens cover the text in order, and returns their kinds and texts without
     * the spaces.
     */
    private static String kinds(String text) {
        LexicalAnalyzer la = lex(text);
        StringBuffer all = new StringBuffer();
        List<String> out = new LinkedList<String>();
        // get returns null past the last token, which ends the loop.
        for (int i = 0; la.get(i) != null; i++) {
            Token t = la.get(i);
            // Each token must start where the text rebuilt so far ends, so no character is skipped
            // or repeated.
            assertEquals(all.length(), t.getStart());
            all.append(t);
            if (!(t instanceof SpaceToken)) {
                // For example an IfToken with the text "if" is listed as "If:if".
                out.add(t.getClass().getSimpleName().replace("Token", "") + ":" + t);
            }
        }
        assertEquals(text, all.toString());
        return String.join(" ", out);
    }

    @Test
    public void wordsAndLiterals() {
        assertEquals("If:if Ident:iffy Boolean:true Null:null This:this Ident:_a$1 Ident:žluť New:new",
                kinds("if iffy true null this _a$1 žluť new"));
        // "4e+" has no exponent digit, so it splits into Integer, Ident and Plus; "7.x" has no
        // digit after the dot, so the dot becomes a Point token.
        assertEquals("Integer:12 FloatingPoint:1.5 FloatingPoint:2e3 FloatingPoint:3E-2 Integer:4 Ident:e Plus:+ Integer:7 Point:. Ident:x",
                kinds("12 1.5 2e3 3E-2 4e+ 7.x"));
        assertEquals("String:\"a\\\"b\" String:'c\"' Unknown:'open", kinds("\"a\\\"b\" 'c\"' 'open"));
    }

    @Test
    public void notesAndUnknowns() {
        assertEquals("Note:// a /* b Note:/* c\n*/ Div:/ Unknown:# Unknown:@ Note:/*/ x",
                kinds("// a /* b\n/* c\n*/ / # @ /*/ x"));
    }

    @Test
    public void operatorsTakeTheLongestMatch() {
        assertEquals("LogicalShiftRightAssign:>>>= LogicalShiftRight:>>> AritmeticalShiftRightAssign:>>= AritmeticalShiftRight:>>"
                + " GreatherOrEqual:>= AritmeticalShiftLeftAssign:<<= LessOrEqual:<= Increment:++ AddAssign:+= Plus:+"
                + " Decrement:-- SubAssign:-= LogicalAnd:&& BinaryAndAssign:&= LogicalOr:|| BinaryOrAssign:|= BinaryXorAssign:^="
                + " Equal:== Assign:= NotEqual:!= Not:! Neg:~ ModAssign:%= MulAssign:*= DivAssign:/= Query:? Colon::"
                + " Comma:, SemiColon:; OpenBracket:( CloseBracket:) OpenCurlyBracket:{ CloseCurlyBracket:} OpenSquareBracket:[ CloseSquareBracket:]",
                kinds(">>>= >>> >>= >> >= <<= <= ++ += + -- -= && &= || |= ^= == = != ! ~ %= *= /= ? : , ; ( ) { } [ ]"));
        // Matching runs left to right taking the longest operator, so "+++" gives Increment then
        // Plus, and the minus stays apart from the 1.
        assertEquals("Increment:++ Plus:+ Ident:a LessOrEqual:<= Minus:- Integer:1", kinds("+++a<=-1"));
    }

    @Test
    public void indexAndCursor() {
        // The tokens of "ab  + c" are "ab" at 0, "  " at 2, "+" at 4, " " at 5 and "c" at 6. So
        // positions 1, 2 and 4 map to the indexes 0, 1 and 2, and position 7 maps past the last
        // token.
        LexicalAnalyzer la = lex("ab  + c");
        assertEquals(0, la.getIndex(1));
        assertEquals(1, la.getIndex(2));
        assertEquals(2, la.getIndex(4));
        assertNull(la.get(la.getIndex(7)));
        assertNull(la.get(-1));
        // The cursor is before the first token until getNext is called.
        assertNull(la.getCurrent());
        assertEquals("ab", la.getNext().toString());
        assertSame(la.get(0), la.getCurrent());
        Token old = la.get(0);
        old.setError();
        la.setInputStream(new TextInputStream("ab"));
        la.process();
        // Processing again builds new tokens, so the error mark set on the old one is not carried
        // over.
        assertNotSame(old, la.get(0));
        assertFalse(la.get(0).isError());
        assertNull(la.get(1));
    }

    @Test
    public void stringEscapesDecodeOnce() {
        // The script text here is 'a\\nb\tc\\'. Decoding once turns each doubled backslash into a
        // single one, which is not decoded again, so "\n" stays a backslash and an n while "\t"
        // becomes a tab.
        assertEquals("a\\nb\tc\\", ((StringToken) lex("'a\\\\nb\\tc\\\\'").get(0)).getValue().getStringValue());
        assertEquals("it's \"x\"", ((StringToken) lex("'it\\'s \\\"x\\\"'").get(0)).getValue().getStringValue());
    }
}
