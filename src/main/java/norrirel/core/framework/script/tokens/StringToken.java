package norrirel.core.framework.script.tokens;

import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

public class StringToken extends ValueToken {

	public StringToken(String text) {
		super(text);
	}

	@Override
	public Variable getValue() {
		// Drops the first and last characters as the quotes, then decodes escapes, so "a\tb" in
		// quotes gives a, tab, b.
		String value = toString();
		// Text shorter than two characters yields an empty string.
		String out = (value.length() >= 2) ? value.substring(1, value.length() - 1) : "";
		out = out.replace("\\n", "\n");
		out = out.replace("\\t", "\t");
		out = out.replace("\\r", "\r");
		out = out.replace("\\\\", "\\");
		return new StringVariable(out);
	}

}
