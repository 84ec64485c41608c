package norrirel.core.framework.script.tokens;

/**
 * Operator token, drawn dark red through OperatorToken.
 */
public class SubAssignToken extends OperatorToken {

	public SubAssignToken(String text) {
		super(text);
	}

}
