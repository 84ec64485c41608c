/*
 * Overrides only drawArc, so the bounds and start and extent angles given to it go to
 * Graphics2D.fillArc and come out as a filled sector.
 */
package norrirel.core.framework.gui.editor.decores;

import java.awt.Graphics2D;

import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.RectBox;

/**
 * Vyplnena vysec kruhu prochazejiciho tremi body.
 */
public class DecoreFillArc extends DecoreDrawArc {

	public DecoreFillArc(RectBox main) {
		super(main, new IntBox(1));
	}

	protected void drawArc(Graphics2D g, int x, int y, int w, int h, int a1, int a2) {
		g.fillArc(x, y, w, h, a1, a2);
	}

}
