/*
 * Value token whose getValue wraps the raw text in a new BooleanVariable on each call.
 */
package norrirel.core.framework.script.tokens;

import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.Variable;

public class BooleanToken extends ValueToken {

	public BooleanToken(String text) {
		super(text);
	}

	@Override
	public Variable getValue() {
		return new BooleanVariable(this.toString());
	}
	
	/**
	 * The match is exact and case-sensitive, so "True" or null gives false.
	 */
	public static boolean isBoolean(String text) {
		for (String b : new String[]{"false", "true"}) {
			if (b.equals(text)) return true;
		}
		return false;
	}

}
