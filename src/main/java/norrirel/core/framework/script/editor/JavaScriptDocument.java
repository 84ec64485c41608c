/*
 * Holds editable script text that mirrors a StringBox and analyses the script again after each
 * edit. The constructor loads the box's text, runs refresh once, and then registers a listener so
 * that each insert, remove or attribute change calls refresh again. refresh copies the document
 * text back into the box, lexes it again and tries to build a SemanticAnalyzer. A parse failure
 * marks the offending token as an error and prints the message to the console, and
 * getSemanticAnalyzer then returns null.
 */
package norrirel.core.framework.script.editor;

import java.util.Enumeration;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.PlainDocument;

import norrirel.core.framework.gui.Console;
import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.script.LexicalAnalyzer;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.ParserException;
import norrirel.core.framework.script.io.TextInputStream;
import norrirel.core.metamodel.propertydata.StringBox;

public class JavaScriptDocument extends PlainDocument {

  private LexicalAnalyzer lexicalAnalyzer = new LexicalAnalyzer();
  private SemanticAnalyzer semanticAnalyzer;

  private StringBox value;

  public JavaScriptDocument(StringBox value0) {
    value = value0;
    try {
      // The initial text goes in before the listener is registered, so refresh has to be called
      // explicitly afterwards. The anonymous attribute set carries no attributes.
      super.insertString(0, value.get(), new MutableAttributeSet() {
            public int getAttributeCount() {return 0;}
            public boolean isDefined(Object attrName) {return false;}
            public boolean isEqual(AttributeSet attr) {return false;}

            public AttributeSet copyAttributes() {return null;}
            public Object getAttribute(Object key) {return null;}
            public Enumeration getAttributeNames() {return null;}

            public boolean containsAttribute(Object name, Object value) {return false;}
            public boolean containsAttributes(AttributeSet attributes) {return false;}
            public AttributeSet getResolveParent() {return null;}

            public void addAttribute(Object name, Object value) {}
            public void addAttributes(AttributeSet attributes) {}
            public void removeAttribute(Object name) {}
            public void removeAttributes(Enumeration names) {}
            public void removeAttributes(AttributeSet attributes) {}
            public void setResolveParent(AttributeSet parent) {}
          });
      refresh();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent documentEvent) {
          refresh();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
          refresh();
        }

        public void changedUpdate(DocumentEvent documentEvent) {
          refresh();
        }
      });
  }

  public LexicalAnalyzer getLexicalAnalyzer() {
    return lexicalAnalyzer;
  }

  public SemanticAnalyzer getSemanticAnalyzer() {
    return semanticAnalyzer;
  }

  public void refresh() {
    try {
      // Running interpretation is stopped before the analyzers are replaced. The toolbars are
      // reset at the end, outside the try, so they are reset even when analysis throws.
      InterpretToolBar.stopAll();

      // Cleared first, so a failed parse leaves no analyzer instead of keeping the previous one.
      semanticAnalyzer = null;
      value.set(getText(0, super.getLength()));

      lexicalAnalyzer.setInputStream(new TextInputStream(value.get()));
      lexicalAnalyzer.process();
      try {
      	// The console is cleared before parsing, so only this pass's error message stays on it.
      	Console.clearAll();
      	this.semanticAnalyzer = new SemanticAnalyzer(lexicalAnalyzer);
      } catch (ParserException pe) {
      	// A ParserException that carries no token prints no message and marks no token.
      	if (pe.getToken() != null) {
      		pe.getToken().setError();
      		Console.printlnAll(pe.getMessage());
      	}
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    InterpretToolBar.resetAll();
  }
}
