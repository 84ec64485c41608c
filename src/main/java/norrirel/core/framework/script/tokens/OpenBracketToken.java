/*
 * Bracket token subtype that takes the green bracket colour and adds nothing.
 */
package norrirel.core.framework.script.tokens;

public class OpenBracketToken extends BracketToken{

	public OpenBracketToken(String text) {
		super(text);
	}

}
