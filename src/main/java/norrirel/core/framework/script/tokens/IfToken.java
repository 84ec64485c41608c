/*
 * Keyword token that KeywordToken.create returns for the exact text "if".
 */
package norrirel.core.framework.script.tokens;

public class IfToken extends KeywordToken {

	public IfToken(String text) {
		super(text);
	}

}
