/*
 * Keyword token that KeywordToken.create returns for the exact text "throw".
 */
package norrirel.core.framework.script.tokens;

public class ThrowToken extends KeywordToken{

	public ThrowToken(String text) {
		super(text);
	}

}
