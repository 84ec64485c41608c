/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class LogicalOrToken extends OperatorToken{

	public LogicalOrToken(String text) {
		super(text);
	}

}
