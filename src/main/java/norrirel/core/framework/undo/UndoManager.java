/*
 * Keeps one undo history per editor component and records changes into whichever history is
 * current. setComponent picks the current manager from a static map: a plain manager for an
 * EditorPane, a TextEditorUndoManager for any other JEditorPane, and none for other components,
 * which also pauses recording. Static hooks append add, remove and property-change entries at the
 * current position and discard any redo tail; property edits take a before copy in beforeChange
 * and an after copy in afterChange. undo and redo first prune incomplete or no-op entries, then
 * replay one entry with recording paused and refresh the toolbar, selection and properties view.
 */
package norrirel.core.framework.undo;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JEditorPane;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.PropertiesExplorer;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.ModelContainer;
import norrirel.core.framework.gui.toolbars.UndoToolBar;
import norrirel.core.metamodel.Element;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.Relationship;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Undo manager.
 */
public class UndoManager {

   /**
    * Upper bound on entries kept after pruning; older entries are dropped from the front.
    */
   private static final int MAX_SIZE = 124;

   /**
    * One manager per component, reused each time that component becomes current, so each editor
    * keeps its own history.
    */
   private static HashMap<Component, UndoManager> instancies = new HashMap<Component, UndoManager>();
   /**
    * Current manager targeted by all static hooks; it is null while a non-editor component is
    * current, which makes those hooks return without recording.
    */
   private static UndoManager instance = new UndoManager();
   /**
    * Global switch shared by all managers; while true, added, removed, beforeChange and
    * afterChange record nothing. Replaying an entry sets it temporarily.
    */
   private static boolean pause = false;

   /**
    * Index of the last applied entry; -1 means every entry is undone, and entries after it form
    * the redo tail.
    */
   private int position = 0;
   private LinkedList<Change> datas = new LinkedList<Change>();

   protected UndoManager() {
      super();
      // Any construction, including the static initializer and setComponent's new map entries,
      // makes the new manager current, and setComponent then reassigns it right away.
      instance = this;
   }

   /**
    * Set current component for getInstance.
    * @param c
    */
   public static void setComponent(Component c) {
      // EditorPane is tested before JEditorPane, so it gets the plain list-based manager even if
      // it is also a JEditorPane.
      if (c instanceof EditorPane) {
         if (!instancies.containsKey(c)) {
            instancies.put(c, new UndoManager());
         }
         instance = instancies.get(c);
         resume();
      } else if (c instanceof JEditorPane) {
         if (!instancies.containsKey(c)) {
            instancies.put(c, new TextEditorUndoManager((JEditorPane) c));
         }
         instance = instancies.get(c);
         resume();
      } else {
         instance = null;
         pause();
      }
      fireToolBar();
   }

   /**
    * Return current instance.
    * @return
    */
   public static UndoManager getInstance() {
      return instance;
   }

   public boolean canUndo() {
      // Example: with three entries and position 0 one undo is left; after it position is -1 and
      // this returns false.
      return position >= 0 && !datas.isEmpty();
   }

   public boolean canRedo() {
      // Example: size 3 and position 1 give true; redo moves position to 2, which equals size - 1.
      return position < datas.size() - 1;
   }

   public static void fireToolBar() {
      UndoToolBar.resetAll();
   }

   /**
    * Add information about add object to undo stack.
    * @param editorPane
    * @param object
    */
   public static void added(EditorPane editorPane, Object object) {
      if (instance == null || pause) {
         return;
      }
      // Drops the redo tail from the end backwards so indices stay valid. Example: size 5,
      // position 2 removes indices 4 and 3, then the append gives size 4 and position 3.
      int start = instance.position + 1;
      int end = instance.datas.size();
      if (start <= end) {
         for (int i = end - 1; i >= start; i--) {
            instance.datas.remove(i);
         }
      }
      instance.datas.addLast(new ChangeAdd(editorPane, object));
      instance.position = instance.datas.size() - 1;
      fireToolBar();
   }

   /**
    * Add information about add object to undo stack.
    * @param modelContainer
    * @param object
    */
   public static void added(ModelContainer modelContainer, Object object) {
      if (instance == null || pause) {
         return;
      }
      // Same redo-tail truncation as in the other recording hooks.
      int start = instance.position + 1;
      int end = instance.datas.size();
      if (start <= end) {
         for (int i = end - 1; i >= start; i--) {
            instance.datas.remove(i);
         }
      }
      instance.datas.addLast(new ChangeAdd(modelContainer, object));
      instance.position = instance.datas.size() - 1;
      fireToolBar();
   }
   
   /**
    * Add information about remove object to undo stack.
    * @param editorPane
    * @param object
    */
   public static void removed(EditorPane editorPane, Object object) {
      if (instance == null || pause) {
         return;
      }
      int start = instance.position + 1;
      int end = instance.datas.size();
      if (start <= end) {
         for (int i = end - 1; i >= start; i--) {
            instance.datas.remove(i);
         }
      }
      instance.datas.addLast(new ChangeRemove(editorPane, object));
      instance.position = instance.datas.size() - 1;
      fireToolBar();
   }

   /**
    * Add information about remove object to undo stack.
    * @param modelContainer
    * @param object
    */
   public static void removed(ModelContainer modelContainer, Object object) {
      if (instance == null || pause) {
         return;
      }
      int start = instance.position + 1;
      int end = instance.datas.size();
      if (start <= end) {
         for (int i = end - 1; i >= start; i--) {
            instance.datas.remove(i);
         }
      }
      instance.datas.addLast(new ChangeRemove(modelContainer, object));
      instance.position = instance.datas.size() - 1;
      fireToolBar();
   }

   /**
    * Add information about changing property data to undo stack.
    * @param propertyData
    */
   public static void beforeChange(PropertyData propertyData) {
      if (instance == null || pause || propertyData == null) {
         return;
      }
      int start = instance.position + 1;
      int end = instance.datas.size();
      if (start <= end) {
         for (int i = end - 1; i >= start; i--) {
            instance.datas.remove(i);
         }
      }
      // If the newest entry already tracks this property, no entry is added, so a run of edits to
      // one property undoes as one step back to the value before the first edit.
      if (instance.datas.isEmpty() || !instance.datas.getLast().check(propertyData)) {
         // before must be a copy because original is the live object that later edits change; the
         // after copy is filled in by afterChange.
         instance.datas.addLast(new Change(propertyData, propertyData.copy()));
      }
      instance.position = instance.datas.size() - 1;
   }

   /**
    * Prunes property entries that never got an after value or, when equals is set, whose value did
    * not change, keeping position on the same surviving entry, then caps the list at MAX_SIZE.
    */
   private void correct(boolean equals) {
      int kept = 0;
      for (Iterator<Change> i = datas.iterator(); i.hasNext();) {
         Change c = i.next();
         // Add and remove entries are marked corrected and are never pruned.
         if (c.corrected) {
            kept++;
            continue;
         }
         // The last entry is always kept, even with no after value. Example: entries [A without
         // after, B] with position 1: A is removed while kept is 0, below 1, so position becomes 0
         // and still points at B.
         if (i.hasNext() && (c.after == null || (equals && c.before.equals(c.after)))) {
            i.remove();
            // kept is the removed entry's index; only removals before position shift it down.
            if (kept < position) {
               position--;
            }
         } else {
            kept++;
         }
      }
      // Position drops with each entry removed from the front but never below zero.
      while (datas.size() > MAX_SIZE) {
         datas.removeFirst();
         if (position > 0) {
            position--;
         }
      }
   }

   /**
    * Add information about changing property data to undo stack.
    * @param propertyData
    */
   public static void afterChange(PropertyData propertyData) {
      if (instance == null || pause || propertyData == null) {
         return;
      }
      // Search from the end so the most recent matching change gets the new value.
      for (ListIterator<Change> li = instance.datas.listIterator(instance.datas.size()); li.hasPrevious();) {
         Change c = li.previous();
         // For a MoveableAsPropertyData, check matches any entry for the same Moveable, not only
         // the same object.
         if (c.check(propertyData)) {
            c.setAfter(propertyData.copy());
            break;
         }
      }
      fireToolBar();
   }

   /**
    * Undo the last change.
    */
   public void undo() {
      // Pruning runs before the canUndo test, so no-op entries are skipped instead of costing an
      // undo step.
      instance.correct(true);
      if (!canUndo()) {
         return;
      }
      // Restores the entry at position, then steps back so the next undo takes the one before it.
      datas.get(position--).undo();
      fireToolBar();
      BaseView.getInstance().repaintSelected();
      // The properties view shows the restored value too.
      PropertiesExplorer.refreshAll();
   }

   /**
    * Redo the next undone change.
    */
   public void redo() {
      instance.correct(true);
      if (!canRedo()) {
         return;
      }
      // Steps forward first, since position points at the last applied entry.
      datas.get(++position).redo();
      fireToolBar();
      BaseView.getInstance().repaintSelected();
      PropertiesExplorer.refreshAll();
   }

   /**
    * Pause for adding changes to undo stack.
    */
   public static void pause() {
      pause = true;
   }

   /**
    * Resume for adding changes to undo stack.
    */
   public static void resume() {
      pause = false;
   }

   /**
    * Property-change entry: original is the live property, and before and after are copies
    * restored through original.valueOf.
    */
   private static class Change {

      private PropertyData original;
      private PropertyData before;
      private PropertyData after;

      /**
       * Corrected PropertyData is not checked if it equals with after PropertyData when undo().
       */
      private boolean corrected = false;

      public Change(PropertyData original, PropertyData before) {
         super();
         this.original = original;
         this.before = before;
      }

      public void setAfter(PropertyData after) {
         this.after = after;
      }
      
      /**
       * Compare PropertyData to this.original.
       * @return true if PropertyData equals to this.original otherwise false.
       */
      public boolean check(PropertyData propertyData) {
         // Moveable positions match by the identity of the Moveable, so separate
         // MoveableAsPropertyData objects for one Moveable count as the same property; all other
         // data matches by object identity.
         if (propertyData instanceof MoveableAsPropertyData && original instanceof MoveableAsPropertyData) {
            return ((MoveableAsPropertyData)propertyData).getMoveable() == ((MoveableAsPropertyData)original).getMoveable();
         } else {
            return original == propertyData;
         }
      }

      public void undo() {
         // Recording is paused while valueOf runs so any hook it triggers does not add the restore
         // as a new change; the previous pause state is put back afterwards.
         boolean wantPause = pause;
         pause = true;
         original.valueOf(before);
         pause = wantPause;
      }

      public void redo() {
         boolean wantPause = pause;
         pause = true;
         original.valueOf(after);
         pause = wantPause;
      }
   }

   /**
    * Entry for a removed object. It has no property data, is marked corrected so correct never
    * prunes it, and its check never matches, so property hooks never merge into it or fill its
    * after value.
    */
   private static class ChangeRemove extends Change {

      protected ModelContainer modelContainer;
      protected Object object;

      public ChangeRemove(EditorPane editorPane, Object object) {
         this(editorPane.getModelContainer(), object);
      }

      public ChangeRemove(ModelContainer modelContainer, Object object) {
         super(null, null);
         super.corrected = true;
         this.modelContainer = modelContainer;
         this.object = object;
      }

      /**
       * This function always returns false.
       */
      public boolean check(PropertyData propertyData) {
         return false;
      }

      public void undo() {
         boolean wantPause = pause;
         pause = true;
         boolean addedToGraph = false;
         EditorPane editorPane = modelContainer.getEditorPane();
         if (editorPane != null) {
            Graph graph = editorPane.getGraph();
            if (graph != null) {
               // The fully qualified names are the editor's Relationship and Element; getBaseOn
               // gives their metamodel objects, which are put back into the graph.
               Relationship r = (object instanceof norrirel.core.framework.gui.editor.Relationship) ? ((norrirel.core.framework.gui.editor.Relationship)object).getBaseOn() : null;
               Element e = (object instanceof norrirel.core.framework.gui.editor.Element) ? ((norrirel.core.framework.gui.editor.Element)object).getBaseOn() : null;
               addedToGraph = (r != null) || (e != null);
               if (r != null) {
                  graph.add(r);
               }
               if (e != null) {
                  graph.add(e);
               }
            }
         }
         // Objects with no metamodel base, or with no editor pane or graph, are re-added to the
         // model container directly.
         if (!addedToGraph) {
            modelContainer.add(object);
         }
         pause = wantPause;
      }

      public void redo() {
         boolean wantPause = pause;
         pause = true;
         boolean removedFromGraph = false;
         EditorPane editorPane = modelContainer.getEditorPane();
         if (editorPane != null) {
            Graph graph = editorPane.getGraph();
            if (graph != null) {
               Relationship r = (object instanceof norrirel.core.framework.gui.editor.Relationship) ? ((norrirel.core.framework.gui.editor.Relationship)object).getBaseOn() : null;
               Element e = (object instanceof norrirel.core.framework.gui.editor.Element) ? ((norrirel.core.framework.gui.editor.Element)object).getBaseOn() : null;
               removedFromGraph = (r != null) || (e != null);
               if (r != null) {
                  graph.remove(r);
               }
               if (e != null) {
                  graph.remove(e);
               }
            }
         }
         // Mirrors undo: graph-backed objects leave the graph and all others leave the container.
         if (!removedFromGraph) {
            modelContainer.remove(object);
         }
         pause = wantPause;
      }
   }

   /**
    * Entry for an added object: undo and redo swap the remove entry's steps, so undo removes the
    * object and redo adds it back.
    */
   private static class ChangeAdd extends ChangeRemove {

      public ChangeAdd(EditorPane editorPane, Object object) {
         super(editorPane, object);
      }

      public ChangeAdd(ModelContainer modelContainer, Object object) {
         super(modelContainer, object);
      }

      public void undo() {
         super.redo();
      }

      public void redo() {
         super.undo();
      }
   }
}
