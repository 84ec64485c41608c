/*
 * Keyword token that KeywordToken.create returns for the exact text "return".
 */
package norrirel.core.framework.script.tokens;

public class ReturnToken extends KeywordToken {

	public ReturnToken(String text) {
		super(text);
	}

}
