/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class NotEqualToken extends OperatorToken{

	public NotEqualToken(String text) {
		super(text);
	}

}
