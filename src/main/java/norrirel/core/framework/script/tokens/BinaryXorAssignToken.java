/*
 * Assigned-operator token subtype that only hands its text to its parent.
 */
package norrirel.core.framework.script.tokens;

public class BinaryXorAssignToken extends AssignedOperatorToken{

	public BinaryXorAssignToken(String text) {
		super(text);
	}

}
