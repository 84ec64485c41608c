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
		// One pass, so an escaped backslash is not read again as the start of \n, \t or \r. An
		// escaped quote stands for the quote alone.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < out.length(); i++) {
			char c = out.charAt(i);
			if (c == '\\' && i + 1 < out.length() && "ntr\\'\"".indexOf(out.charAt(i + 1)) >= 0) {
				c = "\n\t\r\\'\"".charAt("ntr\\'\"".indexOf(out.charAt(++i)));
			}
			sb.append(c);
		}
		return new StringVariable(sb.toString());
	}

}
