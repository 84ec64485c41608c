/*
 * Keyword token that KeywordToken.create returns for the exact text "continue".
 */
package norrirel.core.framework.script.tokens;

public class ContinueToken extends KeywordToken {

	public ContinueToken(String text) {
		super(text);
	}

}
