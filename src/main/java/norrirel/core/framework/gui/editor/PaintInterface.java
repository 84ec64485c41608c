/*
 * Anything that draws itself onto a Graphics2D.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;

public interface PaintInterface {

	public void paint(Graphics2D g);
	
}
