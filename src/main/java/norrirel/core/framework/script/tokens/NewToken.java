/*
 * Keyword token that KeywordToken.create returns for the exact text "new".
 */
package norrirel.core.framework.script.tokens;

public class NewToken extends KeywordToken{

	public NewToken(String text) {
		super(text);
	}

}
