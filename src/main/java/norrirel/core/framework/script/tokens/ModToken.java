/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class ModToken extends OperatorToken{

	public ModToken(String text) {
		super(text);
	}

}
