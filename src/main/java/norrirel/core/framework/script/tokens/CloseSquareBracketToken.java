/*
 * Bracket token subtype that only passes its text to BracketToken.
 */
package norrirel.core.framework.script.tokens;

public class CloseSquareBracketToken extends BracketToken{

	public CloseSquareBracketToken(String text) {
		super(text);
	}

}
