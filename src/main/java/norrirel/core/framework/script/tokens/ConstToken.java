/*
 * Keyword token that KeywordToken.create returns for the exact text "const".
 */
package norrirel.core.framework.script.tokens;

public class ConstToken extends KeywordToken {

	public ConstToken(String text) {
		super(text);
	}

}
