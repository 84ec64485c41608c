/*
 * Keyword token that KeywordToken.create returns for the exact text "catch".
 */
package norrirel.core.framework.script.tokens;

public class CatchToken extends KeywordToken{

	public CatchToken(String text) {
		super(text);
	}

}
