/*
 * Plain token subtype that is drawn black, neither bold nor italic.
 */
package norrirel.core.framework.script.tokens;

public class ColonToken extends Token{

	public ColonToken(String text) {
		super(text);
	}

}
