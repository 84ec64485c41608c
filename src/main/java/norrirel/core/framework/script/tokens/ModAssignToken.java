/*
 * Assigned-operator token subtype that only hands its text upward.
 */
package norrirel.core.framework.script.tokens;

public class ModAssignToken extends AssignedOperatorToken{

	public ModAssignToken(String text) {
		super(text);
	}

}
