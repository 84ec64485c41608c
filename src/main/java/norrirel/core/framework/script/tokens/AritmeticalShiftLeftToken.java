/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class AritmeticalShiftLeftToken extends OperatorToken{

	public AritmeticalShiftLeftToken(String text) {
		super(text);
	}

}
