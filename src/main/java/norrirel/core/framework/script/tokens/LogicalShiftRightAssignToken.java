/*
 * Assigned-operator token subtype that only passes its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class LogicalShiftRightAssignToken extends AssignedOperatorToken{

	public LogicalShiftRightAssignToken(String text) {
		super(text);
	}

}
