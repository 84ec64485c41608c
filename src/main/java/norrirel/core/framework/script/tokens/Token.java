/*
 * Base lexical token holding its raw text, which toString returns, along with a start offset set
 * after construction and an error flag. Subclasses override the colour, bold and italic hooks, and
 * getFont combines them into a font.
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;
import java.awt.Font;

public class Token {

	private String text;
	private int start;
	boolean error = false;

	public Token(String text) {
		this.text = text;
	}
	
	public void setStart(int start) {
		this.start = start;
	}
	
	public int getStart() {
		return start;
	}

	public Color getColor() {
		return Color.BLACK;
	}
	
	public boolean isBold() {
		return false;
	}
	
	public boolean isItalic() {
		return false;
	}
	
	public void setError() {
		setError(true);
	}
	
	public void setError(boolean error) {
		this.error = error;
	}
	
	public boolean isError() {
		return error;
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * A set error flag forces bold italic whatever the hooks return. For example, a KeywordToken
	 * gets BOLD, and BOLD plus ITALIC once it is flagged.
	 */
	public Font getFont() {
		int size = 12;
		int style = 0;
		if (isError()) style = Font.ITALIC | Font.BOLD;
		else
			style = (isBold() ? Font.BOLD : 0) | (isItalic() ? Font.ITALIC : 0);
		return new Font("courier new", style, size);	
	}
}
