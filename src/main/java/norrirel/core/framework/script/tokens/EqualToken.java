/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class EqualToken extends OperatorToken{

	public EqualToken(String text) {
		super(text);
	}

}
