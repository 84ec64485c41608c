/*
 * Assigned-operator token subtype that only passes its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class BinaryAndAssignToken extends AssignedOperatorToken{

	public BinaryAndAssignToken(String text) {
		super(text);
	}

}
