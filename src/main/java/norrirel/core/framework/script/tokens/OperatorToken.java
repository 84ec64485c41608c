/*
 * Base for operator tokens that overrides only the colour, setting it to dark red (128, 0, 0).
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;

public class OperatorToken extends Token{

	public OperatorToken(String text) {
		super(text);
	}

	@Override
	public Color getColor() {
		return new Color(128, 0, 0);
	}
	
}
