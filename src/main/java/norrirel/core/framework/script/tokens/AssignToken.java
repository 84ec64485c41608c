/*
 * Assigned-operator token subtype that only hands its text upward.
 */
package norrirel.core.framework.script.tokens;

public class AssignToken extends AssignedOperatorToken {

	public AssignToken(String text) {
		super(text);
	}

}
