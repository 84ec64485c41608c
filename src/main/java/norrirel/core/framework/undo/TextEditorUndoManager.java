/*
 * Adapts Swing's built-in undo support to the framework's undo interface for a single text pane.
 * The constructor listens on the pane's document, so each undoable text edit is pushed onto a
 * javax.swing.undo.UndoManager and the undo toolbar is reset. Undo, redo and their availability
 * checks all go to that Swing manager, after which a JavaScriptEditor's document is refreshed.
 */
package norrirel.core.framework.undo;

import javax.swing.JEditorPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import norrirel.core.framework.gui.toolbars.UndoToolBar;
import norrirel.core.framework.script.editor.JavaScriptDocument;
import norrirel.core.framework.script.editor.JavaScriptEditor;

public class TextEditorUndoManager extends UndoManager implements UndoableEditListener {

   private JavaScriptEditor javaScriptEditor;
   private JEditorPane jEditorPane;
   /**
    * Holds every text edit; none of the overrides here read the inherited change list.
    */
   private javax.swing.undo.UndoManager undo = new javax.swing.undo.UndoManager();
      
   protected TextEditorUndoManager(JEditorPane jEditorPane) {    
      this.jEditorPane = jEditorPane;
      if (jEditorPane instanceof JavaScriptEditor) {
         javaScriptEditor = (JavaScriptEditor)jEditorPane;
      }
      jEditorPane.getDocument().addUndoableEditListener(this);
   }
   
   public boolean canUndo() {
      return undo.canUndo();
   }
   
   public boolean canRedo() {
      return undo.canRedo();
   }
   
   public void undo() {
      // Swing's manager throws CannotUndoException when nothing can be undone, so canUndo must be
      // checked first.
      undo.undo();
      if (javaScriptEditor != null) {
         ((JavaScriptDocument) javaScriptEditor.getDocument()).refresh();  
      }      
   }
   
   public void redo() {
      undo.redo();
      if (javaScriptEditor != null) {
         ((JavaScriptDocument) javaScriptEditor.getDocument()).refresh();  
      }
   }

   public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
      undo.addEdit(undoableEditEvent.getEdit());
      UndoToolBar.resetAll(); 
   }
}
