/*
 * Token drawn italic in light grey (192, 192, 192), which Token.getFont turns into an italic font.
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;

public class NoteToken extends Token{

	public NoteToken(String text) {
		super(text);
	}

	@Override
	public boolean isItalic() {
		return true;
	}
	
	@Override
	public Color getColor() {
		return new Color(192, 192, 192);
	}

}
