/*
 * Plain token subtype that keeps the default black, non-bold, non-italic style.
 */
package norrirel.core.framework.script.tokens;

public class IdentToken extends Token{

	public IdentToken(String text) {
		super(text);
	}

}
