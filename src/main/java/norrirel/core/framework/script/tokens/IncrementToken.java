/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class IncrementToken extends OperatorToken{

	public IncrementToken(String text) {
		super(text);
	}

}
