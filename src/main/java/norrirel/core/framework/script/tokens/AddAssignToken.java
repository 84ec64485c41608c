/*
 * Assigned-operator token subtype that only passes its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class AddAssignToken extends AssignedOperatorToken {

	public AddAssignToken(String text) {
		super(text);
	}

}
