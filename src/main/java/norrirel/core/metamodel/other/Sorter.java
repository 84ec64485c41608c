/*
 * Collects the NameInterface elements of a set into a new list sorted by name without regard to
 * case; any other elements are dropped, so the list may be shorter than the set. The sort is
 * stable, so equal names keep the set's iteration order.
 */
package norrirel.core.metamodel.other;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Sorter {
  public static List sortByName( Set in) {
    List out = new LinkedList();
    for ( Iterator it = in.iterator(); it.hasNext();) {
      Object object = it.next();
      if ( object instanceof NameInterface) {
        out.add(object);
      }
    }
    Collections.sort(out, new Comparator() {

      public int compare( Object o1, Object o2) {
        return ((NameInterface) o1).getName().compareToIgnoreCase(((NameInterface) o2).getName());
      }
      
      public boolean equals( Object obj) {
        return false;
      }

    });
    return out;
  }
}
