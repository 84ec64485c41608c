/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class MinusToken extends OperatorToken {

	public MinusToken(String text) {
		super(text);
	}

}
