package norrirel.core.framework.gui.editor.decores;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.FontBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * Textova oblast: text (i "&lt;html&gt;") psany barvou "color" pismem "font" a zarovnany v obdelniku mezi dvema body.
 */
public class DecoreTextArea extends DecoreFillRect {

	/**
	 * FontBox alignments 0, 1, 2 as Swing constants.
	 */
	private static final int[] HORIZONTAL = { SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT };
	private static final int[] VERTICAL = { SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM };

	private FontBox font = new FontBox();
	private StringBox text = new StringBox("text");

	public DecoreTextArea(RectBox main) {
		super(main);
		addMetaProperty(new MetaProperty("font", font));
		addMetaProperty(new MetaProperty("text", text));
	}

	/**
	 * Keeps the given box itself, so later changes to it show in this text area.
	 */
	public void setFont(FontBox font) {
		this.font = font;
		setData("font", font);
	}

	public void setText(StringBox text) {
		this.text = text;
		setData("text", text);
	}

	private void setData(String name, PropertyData data) {
		for (MetaProperty mp : metaProperties) {
			if (mp.getName().equals(name)) mp.setData(data);
		}
		for (Property p : properties) {
			if (p.getName().equals(name)) p.setData(data);
		}
	}

	private JLabel getLabel() {
		JLabel out = new JLabel();
		// Font and colour go first, because an html text takes them when it is set.
		out.setFont(font.getFont());
		out.setForeground(color.getColor());
		out.setHorizontalAlignment(HORIZONTAL[font.getHorizontalAlign()]);
		out.setVerticalAlignment(VERTICAL[font.getVerticalAlign()]);
		out.setText(text.get());
		return out;
	}

	/**
	 * Size of the rendered text.
	 */
	public Dimension getPreferredSize() {
		return getLabel().getPreferredSize();
	}

	protected void paintDecore(Graphics2D g) {
		RectBox rect = getRectBox();
		JLabel label = getLabel();
		label.setSize(rect.getWidth(), rect.getHeight());
		Graphics2D g2 = (Graphics2D) g.create(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
		label.paint(g2);
		g2.dispose();
	}

}
