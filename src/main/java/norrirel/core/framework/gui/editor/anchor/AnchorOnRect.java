/*
 * Places an anchor on the border of a RectBox at an angle measured from its centre, and keeps an
 * outward normal for that border side. getX and getY compute the position on each read and also
 * reset the shared normal vector's direction, so reading the point updates the normal.
 * AnchorPointBox is the point handed to callers: writes turn coordinates into a new angle, and
 * reads turn the angle back into a border position.
 */
package norrirel.core.framework.gui.editor.anchor;

import java.util.Map;

import norrirel.core.framework.other.NormalVector;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

public class AnchorOnRect implements AnchorInterface {

	protected RectBox main;
	protected double angle;
	protected NormalVector normalVector;

	public AnchorOnRect(RectBox main) {
		setMain(main);
		// The point field initializer runs before this body, so point is already set here even
		// though it is declared at the end of the class.
		normalVector = new NormalVector(point,new double[] {1, 0});
	}

	public boolean equals(Object o) {
		if (o instanceof AnchorOnRect) {
			AnchorOnRect aor = (AnchorOnRect) o;
			if (main == null) {
				if (aor.main != null) return false;
			} else if (!main.equals(aor.main)) return false;
			return angle == aor.angle;
		}
		return false;
	}

	public void setMain(RectBox main) {
		this.main = main;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getAngle() {
		return angle;
	}

	protected double getAngleDiagonal() {
		return getAngle(main.getRight(), main.getTop());
	}

	/**
	 * Gives the angle of (px, py) around the centre in [0, 2π], with screen y flipped so up is
	 * positive. For example, with centre (0,0) the point (10,-10) gives dx=10, dy=10 and
	 * atan(1)=π/4, while (-10,0) gives atan(0)+π=π. The centre itself gives 0.
	 */
	protected double getAngle(int px, int py) {
		if (main == null) return 0.;
		PointBox centre = main.getCentre();
		int dx = px - centre.getX();
		int dy = -(py - centre.getY());
		double angle;
		if (dx == 0) {
			if (dy > 0) angle = Math.PI / 2.;
			else if (dy == 0) angle = 0;
			else angle = -Math.PI / 2.;
		} else {
			angle = Math.atan((double) dy / (double) dx);
			if (dx < 0) {
				angle = +Math.PI + angle;
			}
		}
		while(angle < 0) angle += 2. * Math.PI;
		while(angle > 2. * Math.PI) angle -= 2. * Math.PI;
		return angle;
	}

	protected int getX() {
		if (main == null) return 0;
		int x;
		double[] vector;
		double diagX = main.getWidth() / 2.;
		double diagY = main.getHeight() / 2.;
		x = (int)(diagY / Math.tan(angle));
		double angleD = getAngleDiagonal();
		// The angle to the corner (getRight(), getTop()) splits the border into sides. For width
		// 100 and height 50, angleD≈0.46, so angles below 0.46 or from 2π-0.46 fall on the right
		// side at x = centre + 50.
		if (angle < angleD || angle >= 2. * Math.PI - angleD) {;// doprava 0 do pi/4
			vector = new double[] {1, 0};
			x = (int) diagX;
		} else if (angle < Math.PI - angleD) {// nahoru pi/4 do pi 3 pi/4
			vector = new double[] {0, -1};
		} else if (angle < Math.PI + angleD) {// doleva 3pi/4 do 5 pi/4
			vector = new double[] {-1, 0};
			x = (int) -diagX;
		} else {// dole 5 p/4 až doprava 7 pi/4
			vector = new double[] {0, 1};
			x = -x;// protoze doprava dolu nahoru je y klesajici
		}
		normalVector.setVector(vector);
		return x + main.getCentre().getX();
	}

	protected int getY() {
		if (main == null) return 0;
		int y;
		double diagY = main.getHeight() / 2.;
		double diagX = main.getWidth() / 2.;
		// Where the ray meets the right edge: diagX * tan(angle). On the left side the two sign
		// changes (x = -diagX and the flipped screen y) cancel, so y is kept as computed there.
		y = (int)(diagX * Math.tan(angle));
		double angleD = getAngleDiagonal();
		double[] vector;
		if (angle < angleD || angle >= 2. * Math.PI - angleD) {;// doprava 0 do pi/4
			vector = new double[] {1, 0};
			y = -y;// protoze doprava dolu nahoru je y klesajici
		} else if (angle < Math.PI - angleD) {// nahoru pi/4 do pi 3 pi/4
			vector = new double[] {0, -1};
			y = (int) -diagY;
		} else if (angle < Math.PI + angleD) {// doleva 3pi/4 do 5 pi/4
			vector = new double[] {-1, 0};
		} else {// dole 5 p/4 až doprava 7 pi/4
			vector = new double[] {0, 1};
			y = (int) diagY;
		}
		normalVector.setVector(vector);
		return y + main.getCentre().getY();
	}

	public PointBox getPoint() {
		return normalVector.getPoint();
	}

	public NormalVector getNormalVector() {
		return normalVector;
	}

	private AnchorPointBox point = new AnchorPointBox(this);

	static class AnchorPointBox extends PointBox {

		private int lastX, lastY;
		private final AnchorOnRect anchor;

		public AnchorPointBox(AnchorOnRect anchor) {
			super(0,0);
			this.anchor = anchor;
		}

		public void setX(int x) {
			// Converts the new x, together with the current y, into an angle, then stores the
			// border x that angle maps to. The written x itself is kept only when main is null.
			anchor.angle = anchor.getAngle(x, getY());
			lastX = (anchor.main == null) ? x: getX();
		}
		public void setY(int y) {
			anchor.angle = anchor.getAngle(getX(), y);
			lastY = (anchor.main == null) ? y: getY();
		}
		public void set(int x, int y) {
			anchor.angle = anchor.getAngle(x, y);
			lastX = (anchor.main == null) ? x: getX();
			lastY = (anchor.main == null) ? y: getY();
		}
		public int getX() {
			if (anchor.main == null) return lastX;
			return lastX = anchor.getX();
		}
		public int getY() {
			if (anchor.main == null) return lastY;
			return lastY = anchor.getY();
		}
		public String toString() {
			// Copies the computed coordinates into the inherited x and y boxes so the text matches
			// the current position.
			x.set(getX());
			y.set(getY());
			return super.toString();
		}
		public Loader startElement(String name, Map<String, String> attributes) {
			if (name.equals("x")) return x;
			if (name.equals("y")) return y;
			return null;
		}
		public boolean endElement(String name) {
			// At the end of a loaded propertyData element, the read x and y go through set and
			// become an angle.
			if (name.equals("propertyData")) {
				set(x.get(), y.get());
				return true;
			}
			return false;
		}
	}
}
