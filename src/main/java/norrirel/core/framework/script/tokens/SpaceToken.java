/*
 * Plain token subtype that keeps the default black, non-bold, non-italic style.
 */
package norrirel.core.framework.script.tokens;

public class SpaceToken extends Token {

	public SpaceToken(String text) {
		super(text);
	}

}
