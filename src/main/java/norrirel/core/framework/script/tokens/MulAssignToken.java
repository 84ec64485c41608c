/*
 * Assigned-operator token subtype that only passes its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class MulAssignToken extends AssignedOperatorToken {

	public MulAssignToken(String text) {
		super(text);
	}

}
