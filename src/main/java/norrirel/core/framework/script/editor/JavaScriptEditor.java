/*
 * Editor pane for script text backed by a StringBox. The constructor installs JavaScriptEditorKit
 * for the text/javascript type. It then replaces the kit's default document with a
 * JavaScriptDocument built over the given box, so edits reach the box and start a new analysis. A
 * listener repaints after each edit so the colours from the new lexing are drawn. Caret moves and
 * the overridden copy, cut, paste and select calls all reset the standard toolbar.
 */
package norrirel.core.framework.script.editor;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import norrirel.core.framework.script.LexicalAnalyzer;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.metamodel.propertydata.StringBox;

public class JavaScriptEditor extends JEditorPane {

    private StringBox value;

    private JavaScriptEditorKit kit;
    private JavaScriptDocument javaScriptDocument;

    public JavaScriptEditor(StringBox value0) {
        this.value = value0;
        kit = new JavaScriptEditorKit();
	super.setEditorKitForContentType("text/javascript", kit);
	super.setContentType("text/javascript");

	super.setBackground(Color.white);
	// An empty anonymous Token supplies the default token font, which becomes the pane's base
	// font.
	super.setFont((new Token("") { }).getFont());
	super.setEditable(true);
	// Setting the content type installs the kit together with an empty document built on a fresh
	// StringBox. This call replaces that document with one bound to the caller's box.
	super.setDocument(javaScriptDocument = new JavaScriptDocument(value0));

	// Repainting makes the views redraw with the token colours of the latest analysis.
	javaScriptDocument.addDocumentListener(
                new DocumentListener() {
		        public void insertUpdate(DocumentEvent documentEvent) {
                    repaint();
                }

		        public void removeUpdate(DocumentEvent documentEvent) {
                    repaint();
                }

		        public void changedUpdate(DocumentEvent documentEvent) {
                    repaint();
                }
                });
	// Copy and cut follow the selection, which mouse and keys change through the caret.
	addCaretListener(new CaretListener() {
		public void caretUpdate(CaretEvent caretEvent) {
			norrirel.core.framework.gui.toolbars.StandardToolBar.resetAll();
		}
	});

        // Set tab size to 2
        Object oldTab = javaScriptDocument.getProperty(PlainDocument.tabSizeAttribute);
        // Tabs are expanded to 2 columns when text is drawn. The change is also announced as a
        // property change on the pane.
        javaScriptDocument.putProperty(PlainDocument.tabSizeAttribute, new Integer(2));
        firePropertyChange(PlainDocument.tabSizeAttribute, oldTab, new Integer(2));
    }

    public StringBox getValue() {
        return value;
    }

    public LexicalAnalyzer getLexicalAnalyzer() {
        // The cast requires that the pane still holds a JavaScriptDocument, so any later
        // setDocument must keep that type.
        return ((JavaScriptDocument) getDocument()).getLexicalAnalyzer();
    }

    public SemanticAnalyzer getSemanticAnalyzer() {
        return ((JavaScriptDocument) getDocument()).getSemanticAnalyzer();
    }

    // TODO: Animate better?
    public void copy() {
	super.copy();
      	// Each clipboard or selection change resets the standard toolbar after the edit or
      	// selection has been made.
      	norrirel.core.framework.gui.toolbars.StandardToolBar.resetAll(); 
    }
    public void cut() {
	super.cut();
      	norrirel.core.framework.gui.toolbars.StandardToolBar.resetAll(); 
    }
    public void paste() {
	super.paste();
      	norrirel.core.framework.gui.toolbars.StandardToolBar.resetAll(); 
    }
    public void select(int n, int m) {
	super.select(n, m);
      	norrirel.core.framework.gui.toolbars.StandardToolBar.resetAll(); 
    }
    public void selectAll() {
	super.selectAll();
      	norrirel.core.framework.gui.toolbars.StandardToolBar.resetAll(); 
    }
}
