/*
 * Value token subtype that stores its text and takes the blue colour from ValueToken.
 */
package norrirel.core.framework.script.tokens;

import norrirel.core.framework.script.variable.Variable;

public class ThisToken extends ValueToken{

	public ThisToken(String text) {
		super(text);
	}

	@Override
	public Variable getValue() {
		throw new RuntimeException("Do not implemented yet ThisToken.getValue");
	}

}
