/*
 * Keyword token that KeywordToken.create returns for the exact text "while".
 */
package norrirel.core.framework.script.tokens;

public class WhileToken extends KeywordToken {

	public WhileToken(String text) {
		super(text);
	}

}
