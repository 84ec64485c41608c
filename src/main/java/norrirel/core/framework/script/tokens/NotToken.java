/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class NotToken extends OperatorToken{

	public NotToken(String text) {
		super(text);
	}

}
