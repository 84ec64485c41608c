/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class LessOrEqualToken extends OperatorToken{

	public LessOrEqualToken(String text) {
		super(text);
	}

}
