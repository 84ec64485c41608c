package norrirel.core.framework.other;

import java.util.Collection;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * seznam udržovaný vzestupně podle compareTo; nový prvek jde za prvky, které jsou mu rovny; rovná se
 * jen sám sobě
 */
public class SortedList<E extends Comparable> extends LinkedList<E> {

	@SuppressWarnings("unchecked")
	@Override
	public boolean add(E e) {
		ListIterator<E> li = listIterator(size());
		while (li.hasPrevious()) {
			if (li.previous().compareTo(e) <= 0) {
				li.next();
				break;
			}
		}
		li.add(e);
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		for (E e : c)
			add(e);
		return !c.isEmpty();
	}

	/**
	 * Decore.equals compares its lists, and a decore's list holds the decore itself, so comparing
	 * contents would never end.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
