/*
 * Keyword token that KeywordToken.create returns for the exact text "function".
 */
package norrirel.core.framework.script.tokens;

public class FunctionToken extends KeywordToken {

	public FunctionToken(String text) {
		super(text);
	}

}
