/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class LogicalShiftRightToken extends OperatorToken{

	public LogicalShiftRightToken(String text) {
		super(text);
	}

}
