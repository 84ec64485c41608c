/*
 * Assigned-operator token subtype that only passes its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class SubAssignToken extends AssignedOperatorToken {

	public SubAssignToken(String text) {
		super(text);
	}

}
