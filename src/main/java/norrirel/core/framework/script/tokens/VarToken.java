/*
 * Keyword token that KeywordToken.create returns for the exact text "var".
 */
package norrirel.core.framework.script.tokens;

public class VarToken extends KeywordToken {

	public VarToken(String text) {
		super(text);
	}

}
