/*
 * Assigned-operator token subtype that only hands its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class AritmeticalShiftRightAssignToken extends AssignedOperatorToken{

	public AritmeticalShiftRightAssignToken(String text) {
		super(text);
	}

}
