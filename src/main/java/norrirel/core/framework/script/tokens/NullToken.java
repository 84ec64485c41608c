/*
 * Value token whose getValue ignores the text and returns a fresh NullVariable on each call.
 */
package norrirel.core.framework.script.tokens;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class NullToken extends ValueToken{

	public NullToken(String text) {
		super(text);
	}

	@Override
	public Variable getValue() {
		return new NullVariable();
	}

}
