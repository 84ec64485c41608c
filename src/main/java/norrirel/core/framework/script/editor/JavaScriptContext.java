/*
 * Supplies the editor's text views and paints script source with per-token colours and fonts.
 * create gives each document element a JavaScriptView, a wrapping plain view. For each range it
 * draws, the view takes tokens from the document's LexicalAnalyzer and paints the range one token
 * at a time. Selected text is painted exactly like unselected text.
 */
package norrirel.core.framework.script.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyleContext;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

import norrirel.core.framework.script.LexicalAnalyzer;
import norrirel.core.framework.script.tokens.Token;

public class JavaScriptContext extends StyleContext implements ViewFactory {

    public View create(Element element) {
        return new JavaScriptView(this, element);
    }

    static class JavaScriptView extends WrappedPlainView {
        private final JavaScriptContext context;

        public JavaScriptView(JavaScriptContext context, Element element) {
            super(element);
            this.context = context;
        }

        public JavaScriptView(JavaScriptContext context, Element element, boolean wordWrap) {
            super(element, wordWrap);
	    this.context = context;
        }

        // TODO: Would prefer not to override paint...
        public void paint(Graphics g, Shape a) {
	    // TODO: This might be a bit needless (but with nice methods for overrides)
	    super.paint(g, a);
        }

        /**
         * Selection gets no separate text colour, so token colouring stays visible inside a
         * selection.
         */
        protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
	    return drawUnselectedText(g, x, y, p0, p1);
        }

        protected int drawUnselectedText(Graphics g, int x, int y, int start, int end) throws BadLocationException {
	    // TODO: Maybe this could be cleaned up...
            int out = x;
            JavaScriptDocument doc = (JavaScriptDocument) getDocument();
            LexicalAnalyzer la = doc.getLexicalAnalyzer();
	  // Tokens are taken in sequence, starting from the index returned for the start offset, until
	  // the range is covered.
	  int index = la.getIndex(start);
            while (start < end) {
	Token token = la.get(index++);
	// Running out of tokens stops drawing early and returns the x position reached so far.
	if (token == null) {
	    return out;
	}

	if (token.isError()) {
	  g.setColor(Color.RED);
	} else {
	  g.setColor(token.getColor());
	}
	Font f = token.getFont();
	g.setFont(f);

	// Clips the token to the requested range. A token at offset 10 with text length 6, drawn for
	// the range 12 to 20, gives left 12 and right min(20, 16) = 16.
	int left = Math.max(start,  token.getStart());
	int right = Math.min(end, token.getStart() + token.toString().length());

                Segment segment = getLineBuffer();
	doc.getText(left, right - left, segment);

	    // Bold and italic text is drawn one character at a time, and each step advances by the
	    // plain-font width. Characters therefore keep the same positions as plain text would have.
	    if (f.isBold() || f.isItalic()) {
		// Measure/draw letter by letter
                    for (int i = 0; i < segment.length(); i++) {
                        Segment s = new Segment(segment.array, segment.getBeginIndex()+i, 1);

                        Utilities.drawTabbedText(s, out, y, g, this, left);
                        out += Utilities.getTabbedTextWidth
			    (s, context.getFontMetrics(token.getFont().deriveFont(Font.PLAIN)), out,
			     this, left);
                    }
		} else {
		    out = Utilities.drawTabbedText(segment, out, y, g, this, left);
                }

                // Moves on from the end of the clipped token, so the next token draws the
                // following part of the range.
                start = right;
            }
            return out;
        }
    }
}
