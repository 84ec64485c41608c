/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class NegToken extends OperatorToken{

	public NegToken(String text) {
		super(text);
	}

}
