/*
 * Keyword token that KeywordToken.create returns for the exact text "default".
 */
package norrirel.core.framework.script.tokens;

public class DefaultToken extends KeywordToken {

	public DefaultToken(String text) {
		super(text);
	}

}
