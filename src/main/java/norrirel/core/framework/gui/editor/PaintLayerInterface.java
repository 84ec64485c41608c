/*
 * Adds an integer layer to painting; LayerBox orders items by it.
 */
package norrirel.core.framework.gui.editor;

public interface PaintLayerInterface extends PaintInterface {
	
	public void setLayer(int l);

	public int getLayer();
	
}
