/*
 * Wraps a paint layer so that collections can order it by layer number and compare it by the
 * wrapped object's equals.
 */
package norrirel.core.framework.gui.editor;

public class LayerBox implements Comparable {

	private PaintLayerInterface layerInterface;

	public LayerBox(PaintLayerInterface layerInterface) {
		this.layerInterface = layerInterface;
	}

	public PaintLayerInterface get() {
		return layerInterface;
	}

	public boolean equals(Object o) {
		if (!(o instanceof LayerBox)) {
			return false;
		}
		return ((LayerBox) o).layerInterface.equals(layerInterface);
	}

	/**
	 * The subtraction is done in long so that extreme layers cannot overflow; in int,
	 * Integer.MIN_VALUE - 1 would wrap to a positive value and invert the order.
	 */
	public int compareTo(Object o) {
		long l1 = layerInterface.getLayer();
		long l2 = ((LayerBox) o).get().getLayer();
		long l = l1 - l2;
		if (l < 0) {
			return -1;
		}
		if (l > 0) {
			return 1;
		}
		return 0;
	}
	
}
