/*
 * Contract for a point attached to a RectBox that also supplies an outward normal vector there.
 */
package norrirel.core.framework.gui.editor.anchor;

import norrirel.core.framework.other.NormalVector;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public interface AnchorInterface {

	void setMain(RectBox main);
	
	PointBox getPoint();
	
	NormalVector getNormalVector();
	
}
