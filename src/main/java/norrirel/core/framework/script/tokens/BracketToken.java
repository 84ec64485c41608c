/*
 * Base for bracket tokens that overrides only the colour, setting it to green (0, 128, 0).
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;

public class BracketToken extends Token {

	public BracketToken(String text) {
		super(text);
	}
	
	@Override
	public Color getColor() {
		return new Color(0, 128, 0);
	}

}
