/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class BinaryAndToken extends OperatorToken{

	public BinaryAndToken(String text) {
		super(text);
	}

}
