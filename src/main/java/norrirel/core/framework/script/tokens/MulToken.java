/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class MulToken extends OperatorToken {

	public MulToken(String text) {
		super(text);
	}

}
