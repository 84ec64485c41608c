/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class DecrementToken extends OperatorToken{

	public DecrementToken(String text) {
		super(text);
	}

}
