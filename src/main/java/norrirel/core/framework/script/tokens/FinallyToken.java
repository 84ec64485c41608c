/*
 * Keyword token that KeywordToken.create returns for the exact text "finally".
 */
package norrirel.core.framework.script.tokens;

public class FinallyToken extends KeywordToken{

	public FinallyToken(String text) {
		super(text);
	}

}
