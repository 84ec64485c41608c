/*
 * Value token whose getValue builds a new FloatingPointVariable from the raw token text on every
 * call, and which is drawn blue.
 */
package norrirel.core.framework.script.tokens;

import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

public class FloatingPointToken extends ValueToken {

	public FloatingPointToken(String text) {
		super(text);
	}

	@Override
	public Variable getValue() {
		return new FloatingPointVariable(this.toString());
	}

}
