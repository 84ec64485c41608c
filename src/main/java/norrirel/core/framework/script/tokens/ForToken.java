/*
 * Keyword token that KeywordToken.create returns for the exact text "for".
 */
package norrirel.core.framework.script.tokens;

public class ForToken extends KeywordToken {

	public ForToken(String text) {
		super(text);
	}

}
