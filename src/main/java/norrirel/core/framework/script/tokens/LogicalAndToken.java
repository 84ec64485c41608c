/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class LogicalAndToken extends OperatorToken{

	public LogicalAndToken(String text) {
		super(text);
	}

}
