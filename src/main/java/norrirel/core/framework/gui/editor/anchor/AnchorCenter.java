/*
 * Anchors a point to the centre of a RectBox, caching the last read coordinates so the point still
 * answers when no rectangle is attached.
 */
package norrirel.core.framework.gui.editor.anchor;

import norrirel.core.framework.other.NormalVector;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class AnchorCenter implements AnchorInterface {

	RectBox main;
	int lastX, lastY;

	public AnchorCenter(RectBox main) {
		setMain(main);
	}

	public boolean equals(Object o) {
		if (o instanceof AnchorCenter) {
			AnchorCenter ac = (AnchorCenter) o;
			if (main == null) {
				if (ac.main != null) return false;
			} else if (!main.equals(ac.main)) return false;
			return lastX == ac.lastX && lastY == ac.lastY;
		}
		return false;
	}

	public void setMain(RectBox main) {
		this.main = main;
	}

	/**
	 * Each call builds a new PointBox view; reads take the current centre and store it in
	 * lastX/lastY, while setters only change that cache, which the next read overwrites whenever
	 * main is set.
	 */
	public PointBox getPoint() {return new PointBox(0, 0) {
		public int getX() {
			if (main == null) return lastX;
			return lastX = main.getCentre().getX();
		}
		public int getY() {
			if (main == null) return lastY;
			return lastY = main.getCentre().getY();
		}
		public void setX(int x) {lastX = x;}
		public void setY(int y) {lastY = y;}
		public void set(int x, int y) {setX(x);setY(y);}
	};}

	public NormalVector getNormalVector() {
		return new NormalVector(getPoint(), new double[] {1, 0});
	}

}
