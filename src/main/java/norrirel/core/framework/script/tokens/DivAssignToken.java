/*
 * Assigned-operator token subtype that only passes its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class DivAssignToken extends AssignedOperatorToken {

	public DivAssignToken(String text) {
		super(text);
	}

}
