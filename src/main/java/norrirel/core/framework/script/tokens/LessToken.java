/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class LessToken extends OperatorToken{

	public LessToken(String text) {
		super(text);
	}

}
