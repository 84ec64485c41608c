/*
 * A point paired with a direction array. The default is the origin with direction (0, 1).
 */
package norrirel.core.framework.other;

import norrirel.core.metamodel.propertydata.PointBox;

/**
 * bod se směrem (normálový vektor)
 */
public class NormalVector {
	private PointBox point;
	private double[] vector;

	public NormalVector() {
		this(new PointBox(0, 0), new double[] {0, 1});
	}

	public NormalVector(PointBox point, double[] vector) {
		this.point = point;
		this.vector = vector;
	}

	public PointBox getPoint() {
		return point;
	}

	public double[] getVector() {
		return vector;
	}

	public void setVector(double[] vector) {
		this.vector = vector;
	}

	/**
	 * The copy gets its own direction array but shares the same PointBox.
	 */
	public NormalVector copy() {
		return new NormalVector(getPoint(), getVector().clone());
	}
}
