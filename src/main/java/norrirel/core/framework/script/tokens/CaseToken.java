/*
 * Keyword token that KeywordToken.create returns for the exact text "case".
 */
package norrirel.core.framework.script.tokens;

public class CaseToken extends KeywordToken {

	public CaseToken(String text) {
		super(text);
	}

}
