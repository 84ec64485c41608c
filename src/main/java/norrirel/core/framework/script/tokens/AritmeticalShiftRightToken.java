/*
 * Operator token subtype that adds nothing beyond its text and dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class AritmeticalShiftRightToken extends OperatorToken{

	public AritmeticalShiftRightToken(String text) {
		super(text);
	}

}
