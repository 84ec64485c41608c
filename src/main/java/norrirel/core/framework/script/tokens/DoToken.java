/*
 * Keyword token that KeywordToken.create returns for the exact text "do".
 */
package norrirel.core.framework.script.tokens;

public class DoToken extends KeywordToken {

	public DoToken(String text) {
		super(text);
	}

}
