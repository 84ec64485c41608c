/*
 * Assigned-operator token subtype that only passes its text upward.
 */
package norrirel.core.framework.script.tokens;

public class BinaryOrAssignToken extends AssignedOperatorToken{

	public BinaryOrAssignToken(String text) {
		super(text);
	}

}
