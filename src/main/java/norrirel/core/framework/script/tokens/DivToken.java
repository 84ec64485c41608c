/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class DivToken extends OperatorToken {

	public DivToken(String text) {
		super(text);
	}

}
