/*
 * Exposes a container's items as a sorted list of LayerBox wrappers.
 */
package norrirel.core.framework.gui.editor;

import norrirel.core.framework.other.SortedList;

public interface MoveableContainerInterface {

	public SortedList<LayerBox> getMoveables();

}
