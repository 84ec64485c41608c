/*
 * Operator token subtype that keeps its text and draws in dark red.
 */
package norrirel.core.framework.script.tokens;

public class QueryToken extends OperatorToken{

	public QueryToken(String text) {
		super(text);
	}

}
