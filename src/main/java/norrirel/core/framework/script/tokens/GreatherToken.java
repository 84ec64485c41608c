/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class GreatherToken extends OperatorToken{

	public GreatherToken(String text) {
		super(text);
	}

}
