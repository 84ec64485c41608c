/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class BinaryXorToken extends OperatorToken{

	public BinaryXorToken(String text) {
		super(text);
	}

}
