/*
 * Contract for editor items that can be hit-tested, moved absolutely or relatively, selected,
 * hidden and tested against a selection rectangle; getLeftTop gives the item's reference point.
 */
package norrirel.core.framework.gui.editor;

import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public interface Moveable extends PaintLayerInterface {

	public boolean contains(int x, int y);

	public boolean isInside(int x, int y);

	public void moveTo(int x, int y);

	public void moveRel(int relX, int relY);

	public void setSelected(boolean selected);

	public boolean isSelected();

	public void setVisible(boolean visible);

	public boolean isVisible();

	public void setPreferRelativeMoving(boolean preferRelativeMoving);

	public boolean isPreferRelativeMoving();

	public boolean isIn(RectBox rect);

	public PointBox getLeftTop();

}
