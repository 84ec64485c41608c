/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class PointToken extends OperatorToken {

	public PointToken(String text) {
		super(text);
	}

}
