/*
 * Bracket token subtype that takes the green bracket colour and adds nothing.
 */
package norrirel.core.framework.script.tokens;

public class CloseBracketToken extends BracketToken{

	public CloseBracketToken(String text) {
		super(text);
	}

}
