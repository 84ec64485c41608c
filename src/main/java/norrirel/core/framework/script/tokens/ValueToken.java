/*
 * Abstract base for literal tokens. They are drawn blue, and each subclass must turn its raw text
 * into a Variable through getValue.
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;

import norrirel.core.framework.script.variable.Variable;

public abstract class ValueToken extends Token {

	public ValueToken(String text) {
		super(text);
	}
	
	@Override
	public Color getColor() {
		return new Color(0, 0, 255);
	}
	
	public abstract Variable getValue();

}
