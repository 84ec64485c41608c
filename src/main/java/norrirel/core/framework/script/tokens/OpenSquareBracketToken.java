/*
 * Bracket token subtype that only passes its text to BracketToken.
 */
package norrirel.core.framework.script.tokens;

public class OpenSquareBracketToken extends BracketToken{

	public OpenSquareBracketToken(String text) {
		super(text);
	}

}
