/*
 * Value token whose getValue builds a new IntegerVariable from the raw token text on every call.
 */
package norrirel.core.framework.script.tokens;

import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

public class IntegerToken extends ValueToken {

	public IntegerToken(String text) {
		super(text);
	}
	
	@Override
	public Variable getValue() {
		return new IntegerVariable(this.toString());
	}

}
