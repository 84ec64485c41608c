/*
 * Assigned-operator token subtype that keeps its text and the dark red colour.
 */
package norrirel.core.framework.script.tokens;

public class AritmeticalShiftLeftAssignToken extends AssignedOperatorToken{

	public AritmeticalShiftLeftAssignToken(String text) {
		super(text);
	}

}
