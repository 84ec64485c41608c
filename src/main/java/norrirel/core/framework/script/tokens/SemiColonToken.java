/*
 * Plain token subtype that is drawn black, neither bold nor italic.
 */
package norrirel.core.framework.script.tokens;

public class SemiColonToken extends Token{

	public SemiColonToken(String text) {
		super(text);
	}

}
