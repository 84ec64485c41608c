/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class PlusToken extends OperatorToken {

	public PlusToken(String text) {
		super(text);
	}

}
