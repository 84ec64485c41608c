/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class GreatherOrEqualToken extends OperatorToken{

	public GreatherOrEqualToken(String text) {
		super(text);
	}

}
