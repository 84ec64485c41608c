/*
 * Plain token subtype that keeps the default black, non-bold, non-italic style.
 */
package norrirel.core.framework.script.tokens;

public class CommaToken extends Token{

	public CommaToken(String text) {
		super(text);
	}

}
