package norrirel.core.metamodel.propertydata;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

/**
 * Class representing a font that can be stored in the <code>xml</code> file.
 * 
 */
public class FontBox extends PropertyData implements Loader {

	/**
	 * The font definitions.
	 */
	private static Font[] fonts = GraphicsEnvironment
			.getLocalGraphicsEnvironment().getAllFonts();

	/**
	 * Avaiable font sizes.
	 */
	private static int[] sizes = { 6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22,
			24, 26, 28, 36, 48, 72 };

	/**
	 * Constants representing different alignments.
	 */
	public final static int LEFT = 0, CENTER = 1, RIGHT = 2, TOP = 0,
			MIDDLE = 1, BOTTOM = 2;

	/**
	 * Gets the amount of the existing fonts.
	 * 
	 * @return the amount of the existing fonts.
	 */
	public static int getFontCount() {
		// The font table is read once when the class loads. Fonts installed later are not listed,
		// and indexes follow the order the graphics environment returned.
		return fonts.length;
	}

	/**
	 * Gets the font in the given index.
	 * 
	 * @param i
	 *            The index of the font used.
	 * 
	 * @return the font in the given index.
	 */
	public static Font getFont(int i) {
		// i must be in 0..getFontCount()-1, or ArrayIndexOutOfBoundsException is thrown.
		return fonts[i];
	}

	/**
	 * Gets the amount of the different font sizes.
	 * 
	 * @return the amount of the different font sizes.
	 */
	public static int getSizesCount() {
		return sizes.length;
	}

	/**
	 * Gets the font size for the given index.
	 * 
	 * @param i
	 *            The index to the font size.
	 * 
	 * @return the font size for the given index.
	 */
	public static int getSize(int i) {
		// Indexes the size table; for example getSize(6) is 12.
		return sizes[i];
	}

	/**
	 * The font of this <code>FontBox</code>.
	 */
	private Font font;

	/**
	 * The size of this <code>FontBox</code>.
	 */
	private int size;

	/**
	 * The font style of this <code>FontBox</code>.
	 */
	private int style;

	/**
	 * The horizontal align of this <code>FontBox</code>.
	 */
	private int horizontalAlign;

	/**
	 * The vertical align of this <code>FontBox</code>.
	 */
	private int verticalAlign;

	/**
	 * The status of the Loader.
	 */
	private int status = -1;

	/**
	 * Creates a font box with the default font and size (Arial, 8).
	 */
	public FontBox() {
		// If the named face is not installed, AWT falls back to its default logical font.
		this(new Font("Arial", Font.PLAIN, 8));
	}

	/**
	 * Creates a font box with the give font index and size (will be found in
	 * the supported font list, default font size: 8).
	 */
	public FontBox(int font) {
		// Fonts from getAllFonts have point size 1. The box's own size, 8 here, is applied later
		// by getFont().
		this(getFont(font));
	}

	/**
	 * Creates a font box with the give font and size of 8.
	 */
	public FontBox(Font font) {
		this(font, 8);
	}

	/**
	 * Creates a font box with the given font and size, but with the plain
	 * style.
	 */
	public FontBox(Font font, int size) {
		this(font, Font.PLAIN, size);
	}

	/**
	 * Creates a font box with the given font, style, and size.
	 */
	public FontBox(Font font, int style, int size) {
		// Each setter fires a write event, so construction fires three. Alignments stay 0, that is
		// LEFT and TOP.
		setFont(font);
		setStyle(style);
		setSize(size);
	}

	/**
	 * Compares this object to the specified object. The result is
	 * <code>true</code> if other is a <code>FontBox</code> object and has the
	 * same property value.
	 * 
	 * @param o
	 *            the object to refer with.
	 */
	public boolean equals(Object o) {
		if (o instanceof FontBox) {
			FontBox fb = (FontBox) o;
			// Equal only when all five fields match.
			return fb.size == this.size && fb.style == this.style
					&& fb.horizontalAlign == this.horizontalAlign
					&& fb.verticalAlign == this.verticalAlign
					&& fb.font.equals(this.font);
		}
		return false;
	}

	/**
	 * Sets the font of this box.
	 */
	public void setFont(Font font) {
		this.font = font;
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Sets the font of this box with the give font index.
	 */
	public void setFont(int font) {
		setFont(fonts[font]);
	}

	/**
	 * Sets the style of this box.
	 */
	public void setStyle(int style) {
		this.style = style;
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Sets the size of this box.
	 */
	public void setSize(int size) {
		this.size = size;
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Returns the style of this box.
	 * 
	 * @return the style of this box.
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * Returns the size of this box.
	 * 
	 * @return the size of this box.
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Style is a bit set: Font.BOLD is 1 and Font.ITALIC is 2, so style 3 is bold italic.
	 */
	public boolean isBold() {
		return ((getStyle() & Font.BOLD) != 0);
	}

	public boolean isItalic() {
		return ((getStyle() & Font.ITALIC) != 0);
	}

	/**
	 * Test the horizontal align.
	 */
	public boolean isAlignToLeft() {
		return horizontalAlign == LEFT;
	}

	/**
	 * Test the horizontal align.
	 */
	public boolean isAlignToCenter() {
		return horizontalAlign == CENTER;
	}

	/**
	 * Test the horizontal align.
	 */
	public boolean isAlignToRight() {
		return horizontalAlign == RIGHT;
	}

	/**
	 * Test the vertical align.
	 */
	public boolean isAlignToTop() {
		return verticalAlign == TOP;
	}

	/**
	 * Test the vertical align.
	 */
	public boolean isAlignToMiddle() {
		return verticalAlign == MIDDLE;
	}

	/**
	 * Test the vertical align.
	 */
	public boolean isAlignToBottom() {
		return verticalAlign == BOTTOM;
	}

	/**
	 * Returns the horizontal align.
	 */
	public int getHorizontalAlign() {
		return horizontalAlign;
	}

	/**
	 * Returns the vertical align.
	 */
	public int getVerticalAlign() {
		return verticalAlign;
	}

	/**
	 * Sets the horizontal align of this box. Valid inputs are <code>LEFT</code>
	 * , <code>CENTER</code>, and <code>RIGHT</code>.
	 * 
	 * @param align
	 *            the horizontal align.
	 */
	public void setHorizontalAlign(int align) {
		// Not range-checked. A value outside 0..2 makes all three horizontal tests false; the same
		// holds for setVerticalAlign.
		this.horizontalAlign = align;
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Sets the vertical align of this box. Valid inputs are <code>TOP</code>,
	 * <code>MIDDLE</code>, and <code>BOTTOM</code>.
	 * 
	 * @param align
	 *            the vertical align.
	 */
	public void setVerticalAlign(int align) {
		this.verticalAlign = align;
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Returns the index of the selected font.
	 * 
	 * @return the index of the selected font.
	 */
	public int getFontIndex() {
		for (int i = 0; i < fonts.length; i++) {
			// Matched by font name. If nothing matches, 0 is returned, the same as a match at the
			// first index.
			if (fonts[i].getFontName().equals(font.getFontName())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Gives the font of this box with the right style and size.
	 * 
	 * @return the font with the right style and size.
	 */
	public Font getFont() {
		super.fireCheckPropertyDataListenersRead();
		// Builds a new Font on every call from the stored face, style and size. The int size
		// widens to the float overload.
		Font out = font.deriveFont(getStyle(), getSize());
		return out;
	}

	/**
	 * Creates a copy of this <code>FontBox</code> object.
	 * 
	 * @return a copy of this <code>FontBox</code> object.
	 * 
	 * @see PropertyData#copy()
	 */
	public PropertyData copy() {
		// The constructor fires three write events on the new box, and the alignment setters fire
		// two more.
		FontBox out = new FontBox(font, style, size);
		out.setHorizontalAlign(this.horizontalAlign);
		out.setVerticalAlign(this.verticalAlign);
		return out;
	}

	/**
	 * Determines the representation that can be stored in the <code>xml</code>
	 * file.
	 * 
	 * @return the representation that can be stored in the <code>xml</code>
	 *         file.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("<propertyData type=\"FontBox\">");
		sb.append("<name>");
		// Stored by name and restored by name lookup in setCharecters, so a face missing on the
		// loading machine is not restored.
		sb.append(this.font.getFontName());
		sb.append("</name>");
		sb.append("<size>");
		sb.append(this.size);
		sb.append("</size>");
		sb.append("<style>");
		sb.append(this.style);
		sb.append("</style>");
		sb.append("<horizontalAlign>");
		sb.append(this.horizontalAlign);
		sb.append("</horizontalAlign>");
		sb.append("<verticalAlign>");
		sb.append(this.verticalAlign);
		sb.append("</verticalAlign>");
		sb.append("</propertyData>");
		return sb.toString();
	}

	/**
	 * This is a part of the interface Loader.
	 * 
	 * @param name
	 *            the name of the element being started.
	 * @param attributes
	 *            the attributes of the start tag.
	 * 
	 * @return <code>null</code>.
	 */
	public Loader startElement(String name, Map attributes) {
		// Status codes: 0 name, 1 size, 2 style, 3 horizontalAlign, 4 verticalAlign. -1 means text
		// is ignored.
		if (name.equals("name"))
			status = 0;
		if (name.equals("size"))
			status = 1;
		if (name.equals("style"))
			status = 2;
		if (name.equals("horizontalAlign"))
			status = 3;
		if (name.equals("verticalAlign"))
			status = 4;
		return null;
	}

	/**
	 * This is a part of the interface Loader.
	 * 
	 * @param name
	 *            the name of the element that ends here.
	 * 
	 * @return <code>true</code> if the name of the end tag is equal to
	 *         <code>"propertyData"</code> and false if not.
	 */
	public boolean endElement(String name) {
		return name.equals("propertyData");
	}

	/**
	 * This is a part of the interface Loader. If any sub nodes has been
	 * loaded.
	 * 
	 * @param sub
	 *            the sub loader that has been already loaded.
	 */
	public void load(Loader sub) {
		// The loader doesn't handle sub nodes.
	}

	/**
	 * This is a part of the interface Loader.
	 * 
	 * @param value
	 *            the charecters from the current node.
	 */
	public void setCharecters(String value) {
		switch (status) {
		case 0: // name
			// An unknown font name leaves the current font unchanged.
			loop: for (Font f : fonts) {
				if (f.getFontName().equals(value)) {
					setFont(f);
					break loop;
				}
			}
			break;
		case 1: // size
			// Numeric fields throw NumberFormatException on non-numeric text.
			setSize(Integer.parseInt(value));
			break;
		case 2: // style
			setStyle(Integer.parseInt(value));
			break;
		case 3: // horizontalAlign
			setHorizontalAlign(Integer.parseInt(value));
			break;
		case 4: // verticalAlign
			setVerticalAlign(Integer.parseInt(value));
			break;
		}
		// Reset after every chunk, so only the first chunk after a tag is used and text between
		// tags is ignored.
		status = -1;
	}

	/**
	 * Sets the size of this box to the value of the given integer variable.
	 */
	public void setValue(Variable variable) {
		// Only an IntegerVariable is accepted, and it changes only the size. Other variables are
		// ignored.
		if (variable instanceof IntegerVariable) {
			setSize(variable.getIntegerValue());
		}
	}

	/**
	 * Returns an empty string, since the wanted getter is this.
	 */
	public String getName() {
		return "";
	}

	/**
	 * Returns an (deep) clone of this FontBox.
	 */
	public Getter clone() {
		// getFont() already carries style and size and fires a read event. Alignments are not
		// carried over.
		return new FontBox(getFont(), getStyle(), getSize());
	}

	/**
	 * Returns a <code>NullVariable</code>, since this box cannot represent
	 * any single value.
	 * 
	 * @return a <code>NullVariable</code>.
	 */
	public Variable getValue() {
		return new NullVariable();
	}

	/**
	 * @see norrirel.core.framework.script.functions.Getter#getDescription()
	 */
	public String getDescription() {
		return "font";
	}

	/**
	 * Copies the values from given property data to this FontBox.
	 */
	public void valueOf(PropertyData propertyData) {
		if (propertyData instanceof FontBox) {
			FontBox fb = (FontBox) propertyData;
			// Direct field copy that shares the Font reference and fires no write listeners.
			this.font = fb.font;
			this.size = fb.size;
			this.style = fb.style;
			this.horizontalAlign = fb.horizontalAlign;
			this.verticalAlign = fb.verticalAlign;
		}
	}

}
