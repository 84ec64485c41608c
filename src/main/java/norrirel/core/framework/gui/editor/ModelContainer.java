/*
 * Base for a drawing surface of a set size inside an EditorPane. Width and height live in IntBoxes
 * that are also handed to the resize handle's point, and through PointBoxExt each coordinate set
 * on that point asks the editor pane to recompute its size. print() renders the content through
 * the abstract print(Graphics2D) onto a white image of the current size.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import norrirel.core.framework.other.SortedList;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;

public abstract class ModelContainer implements MoveableContainerInterface, PaintInterface {
	protected IntBox width = new IntBox(0);
	protected IntBox height = new IntBox(0);
	/**
	 * The handle's point is built from the same width and height boxes; its colour is a
	 * translucent cyan.
	 */
	private Drager resizeDrager = new Drager(new PointBoxExt(this,width,height),new Color(0,255,255,63));
	private EditorPane editorPane;

	public abstract SortedList<LayerBox> getMoveablesForSelection();
	public abstract void add(Object o);
	public abstract void remove(Object o);
	public abstract void print(Graphics2D g);

	public ModelContainer(EditorPane editorPane, int width, int height) {
		this.editorPane = editorPane;
		setSize(width,height);
		resizeDrager.setVisible(true);
		// The lowest int layer, so under LayerBox ordering the handle comes before every other
		// item.
		resizeDrager.setLayer(Integer.MIN_VALUE);
	}

	public void setEditorPane(EditorPane editorPane) {
		this.editorPane = editorPane;
	}

	public EditorPane getEditorPane() {
		return editorPane;
	}

	public PointBox getRightBottom() {
		return new PointBox(width,height);
	}
	
	public void setSize(int width, int height) {
		this.width.set(width);
		this.height.set(height);
	}

	public void setSize(Dimension dim) {
		setSize(dim.width,dim.height);
	}

	public int getWidth() {
		return width.get();
	}

	public int getHeight() {
		return height.get();
	}

	public Dimension getSize() {
		return new Dimension(getWidth(),getHeight());
	}

	public void paintResizeDrager(Graphics2D g) {
		resizeDrager.paint(g);
	}

	public Drager getResizeDrager() {
		return resizeDrager;
	}

	public BufferedImage print() {
		BufferedImage bi = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = bi.createGraphics();
		g.setBackground(Color.WHITE);
		g.clearRect(0, 0, getWidth(), getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); //set anti-alias!
		print(g);
		return bi;
	}

	private static class PointBoxExt extends PointBox {

		private final ModelContainer container;

		public PointBoxExt(ModelContainer container, IntBox x, IntBox y) {
			super(x,y);
			this.container = container;
		}

		/**
		 * Each coordinate change through the handle makes the editor pane recompute its size,
		 * which needs editorPane to be set by then.
		 */
		public void setX(int x) {
			super.setX(x);
			container.editorPane.resetSize();
		}

		public void setY(int y) {
			super.setY(y);
			container.editorPane.resetSize();
		}

		
	}
	
}
