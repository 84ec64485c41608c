/*
 * Bracket token subtype that keeps its text and the green bracket colour.
 */
package norrirel.core.framework.script.tokens;

public class OpenCurlyBracketToken extends BracketToken{

	public OpenCurlyBracketToken(String text) {
		super(text);
	}

}
