/*
 * Declares containment tests against a rectangle or another InsideInterface, and access to the
 * implementer's rectangle.
 */
package norrirel.core.framework.gui.editor;

import norrirel.core.metamodel.propertydata.RectBox;

public interface InsideInterface {
	
	public boolean isIn(RectBox rect);
	
	public boolean isIn(InsideInterface i);
	
	public RectBox getRectBox();
	
}
