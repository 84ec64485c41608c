/*
 * Operator token subtype that adds nothing and keeps the dark red colour of OperatorToken.
 */
package norrirel.core.framework.script.tokens;

public class AssignedOperatorToken extends OperatorToken {

	public AssignedOperatorToken(String text) {
		super(text);
	}
	
}
