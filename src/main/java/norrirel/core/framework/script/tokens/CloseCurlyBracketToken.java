/*
 * Bracket token subtype that keeps its text and the green bracket colour.
 */
package norrirel.core.framework.script.tokens;

public class CloseCurlyBracketToken extends BracketToken{

	public CloseCurlyBracketToken(String text) {
		super(text);
	}

}
