/*
 * Editor kit for the text/javascript content type. It creates JavaScriptDocuments and uses a
 * lazily created JavaScriptContext as its view factory, so the views it produces are
 * JavaScriptViews.
 */
package norrirel.core.framework.script.editor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;

import norrirel.core.metamodel.propertydata.StringBox;

public class JavaScriptEditorKit extends DefaultEditorKit {

    private JavaScriptContext preferences;

    public JavaScriptContext getStylePreferences() {
        if (preferences == null) {
            preferences = new JavaScriptContext();
        }
        return preferences;
    }

    public void setStylePreferences(JavaScriptContext prefs) {
        preferences = prefs;
    }

    public String getContentType() {
        return "text/javascript";
    }

    /**
     * The clone shares the same JavaScriptContext rather than getting a copy of it.
     */
    public Object clone() {
        JavaScriptEditorKit kit = new JavaScriptEditorKit();
        kit.preferences = preferences;
        return kit;
    }

    public Document createDefaultDocument() {
        // Default documents are backed by a new empty StringBox.
        JavaScriptDocument out = new JavaScriptDocument(new StringBox(""));
        return out;
    }

    public final ViewFactory getViewFactory() {
        return getStylePreferences();
    }
}
