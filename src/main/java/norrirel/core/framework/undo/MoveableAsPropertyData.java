package norrirel.core.framework.undo;

import norrirel.core.framework.gui.editor.Moveable;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Class for storing position of Moveable Object.
 */
public class MoveableAsPropertyData extends PropertyData {

   private Moveable moveable;
   private int x;
   private int y;

   /**
    * Constructor of MoveableAsPropertyData.
    * @param moveable Moveable which will be moved
    * @param x old position X
    * @param y old position Y
    */
   public MoveableAsPropertyData(Moveable moveable, int x, int y) {
      super();
      this.moveable = moveable;
      this.x = x;
      this.y = y;
   }
   
   /**
    * @return moveable see {@link #moveable}.
    */
   public Moveable getMoveable() {
      return moveable;
   }
   
   /**
    * Compares this MoveableAsPropertyData object with specified object for equality.
    * If specified object is null or is different class than this MoveableAsPropertyData return false.
    * @return true if this MoveableAsPropertyData is the same as the object, otherwise false.
    */
   public boolean equals(Object o) {
      if (o instanceof MoveableAsPropertyData) {
         MoveableAsPropertyData mapd = (MoveableAsPropertyData)o;
         // The Moveable is compared by reference, so two snapshots of the same object at the same
         // point are equal. UndoManager.correct(true) relies on this to drop moves that end where
         // they started.
         return mapd.x == x && mapd.y == y && moveable == mapd.moveable;
      }
      return false;
   }

   public String getName() {
      return "";
   }

   public void setValue(Variable value) {
   }

   public Getter clone() {
      return null;
   }

   public PropertyData copy() {
      // The copy shares the same Moveable reference and keeps the current x and y. UndoManager
      // stores such copies as the before and after values of a change.
      return new MoveableAsPropertyData(moveable, x, y);
   }

   public String getDescription() {
      return "";
   }

   public void valueOf(PropertyData propertyData) {
      if (propertyData instanceof MoveableAsPropertyData) {
         MoveableAsPropertyData mapd = (MoveableAsPropertyData) propertyData;
         // This moves this object's own Moveable, not the argument's. The argument only supplies
         // the target coordinates, so one live instance can be restored from any snapshot.
         moveable.moveTo(mapd.x, mapd.y);
      }
   }

   public Variable getValue() {
      return null;
   }
   

}
