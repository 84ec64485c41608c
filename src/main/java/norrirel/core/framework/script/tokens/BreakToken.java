/*
 * Keyword token that KeywordToken.create returns for the exact text "break".
 */
package norrirel.core.framework.script.tokens;

public class BreakToken extends KeywordToken {

	public BreakToken(String text) {
		super(text);
	}

}
