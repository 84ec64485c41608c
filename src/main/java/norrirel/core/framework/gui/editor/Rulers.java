/*
 * Draws centimetre rulers around an editor held in a JScrollPane: a vertical ruler as the row
 * header, a horizontal one as the column header, and a corner labelled "cm" where they meet. Each
 * ruler takes its length from the editor's preferred size, and the resize listener added in the
 * constructor revalidates both so they keep that length. The scale is computed from the editor's
 * DPI and zoom on every paint, so a zoom change shows on the next repaint. addToJScrollPane
 * installs the three components and removeFromJScrollPane takes them out again; the components are
 * kept, so they can be installed again.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Pravitka v centimetrech kolem editoru v JScrollPane: svisle jako zahlavi radku, vodorovne jako
 * zahlavi sloupcu a roh mezi nimi. Meritko plyne ze zvetseni a DPI editoru.
 */
public class Rulers {

	/**
	 * Thickness of both rulers in pixels, and also the length of the longest tick.
	 */
	private static final int SIZE = 20;
	private static final Color BACKGROUND = new Color(240, 240, 240);

	private final JScrollPane jScrollPane;
	private final EditorPane editorPane;
	private final Ruler left = new Ruler(false);
	private final Ruler top = new Ruler(true);
	private final JComponent leftTop = new JComponent() {
		protected void paintComponent(Graphics g) {
			g.setColor(BACKGROUND);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.BLACK);
			g.setFont(g.getFont().deriveFont(Font.PLAIN, 9f));
			// A baseline of SIZE - 6 = 14 keeps the 9 pt label inside the 20 px corner.
			g.drawString("cm", 3, SIZE - 6);
		}
	};

	public Rulers(JScrollPane jScrollPane, EditorPane editorPane) {
		this.jScrollPane = jScrollPane;
		this.editorPane = editorPane;
		// the headers take their length from the editor, so they follow its size
		editorPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				left.revalidate();
				top.revalidate();
			}
		});
	}

	public void addToJScrollPane() {
		jScrollPane.setRowHeaderView(left);
		jScrollPane.setColumnHeaderView(top);
		jScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, leftTop);
	}

	public void removeFromJScrollPane() {
		jScrollPane.setRowHeader(null);
		jScrollPane.setColumnHeader(null);
		jScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
	}

	public JComponent getLeftComponent() {
		return left;
	}

	public JComponent getLeftTopComponent() {
		return leftTop;
	}

	public JComponent getTopComponent() {
		return top;
	}

	private class Ruler extends JComponent {
		private final boolean horizontal;

		Ruler(boolean horizontal) {
			this.horizontal = horizontal;
		}

		/**
		 * Only the length follows the editor; the thickness stays SIZE.
		 */
		public Dimension getPreferredSize() {
			Dimension d = editorPane.getPreferredSize();
			return horizontal ? new Dimension(d.width, SIZE) : new Dimension(SIZE, d.height);
		}

		/**
		 * Ticks every millimetre, longer every 5 mm, numbered every cm; when they come closer than
		 * 2 pixels, every tick stands for ten times as much.
		 */
		protected void paintComponent(Graphics g) {
			// Only the clipped area is filled and ticked, so a scroll repaints just the strip that
			// has come into view.
			Rectangle clip = g.getClipBounds();
			g.setColor(BACKGROUND);
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
			g.setColor(Color.BLACK);
			g.setFont(g.getFont().deriveFont(Font.PLAIN, 9f));
			// At 96 DPI and zoom 1 this gives 96 / 25.4 ≈ 3.78 px per mm, so step stays 1; at zoom
			// 0.1 it is 0.378, and step grows to 10, giving 3.78 px between ticks.
			double pixelsPerMm = editorPane.getDPI() / 25.4 * editorPane.getZoom();
			int step = 1;
			while (step * pixelsPerMm < 2)
				step *= 10;
			int from = horizontal ? clip.x : clip.y;
			int to = from + (horizontal ? clip.width : clip.height);
			// The start is rounded down to a multiple of step at or before the clip, for example
			// from = 100 at 3.78 px/mm and step 1 gives 26 mm, drawn at round(26 × 3.78) = 98.
			for (int mm = (int) (from / pixelsPerMm) / step * step; mm * pixelsPerMm <= to; mm += step) {
				int p = (int) Math.round(mm * pixelsPerMm);
				// Multiples of 10·step get a full-length tick, multiples of 5·step get 10 px and
				// the rest get 5 px; with step 10, full ticks and labels fall every 10 cm.
				int length = mm % (10 * step) == 0 ? SIZE : mm % (5 * step) == 0 ? SIZE / 2 : SIZE / 4;
				if (horizontal)
					g.drawLine(p, SIZE - length, p, SIZE);
				else
					g.drawLine(SIZE - length, p, SIZE, p);
				if (mm % (10 * step) == 0) {
					// The label is in centimetres, so 30 mm is shown as "3".
					String text = String.valueOf(mm / 10);
					if (horizontal)
						g.drawString(text, p + 2, 9);
					else
						g.drawString(text, 1, p + 10);
				}
			}
		}
	}
}
