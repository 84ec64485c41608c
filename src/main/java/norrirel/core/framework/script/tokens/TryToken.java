/*
 * Keyword token that KeywordToken.create returns for the exact text "try".
 */
package norrirel.core.framework.script.tokens;

public class TryToken extends KeywordToken{

	public TryToken(String text) {
		super(text);
	}

}
