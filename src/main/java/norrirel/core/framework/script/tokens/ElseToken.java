/*
 * Keyword token that KeywordToken.create returns for the exact text "else".
 */
package norrirel.core.framework.script.tokens;

public class ElseToken extends KeywordToken {

	public ElseToken(String text) {
		super(text);
	}

}
