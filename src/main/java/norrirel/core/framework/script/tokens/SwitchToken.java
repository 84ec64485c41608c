/*
 * Keyword token that KeywordToken.create returns for the exact text "switch".
 */
package norrirel.core.framework.script.tokens;

public class SwitchToken extends KeywordToken {

	public SwitchToken(String text) {
		super(text);
	}

}
