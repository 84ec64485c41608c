/*
 * Token drawn bold in pure red (255, 0, 0), with plain Token behaviour otherwise.
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;

public class UnknownToken extends Token {

	public UnknownToken(String text) {
		super(text);
	}

	@Override
	public boolean isBold() {
		return true;
	}
	
	@Override
	public Color getColor() {
		return new Color(255, 0, 0);
	}

}
