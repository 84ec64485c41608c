/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class BinaryOrToken extends OperatorToken{

	public BinaryOrToken(String text) {
		super(text);
	}

}
