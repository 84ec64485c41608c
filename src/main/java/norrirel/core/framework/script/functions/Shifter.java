package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The Shifter class describes the shift left and shift right operations.
 * @see norrirel.core.framework.script.functions.Function
 */

public class Shifter extends Function {

	private Token text;

	/**
	 * Creates an instance with the text token and the value of the token.
	 * @param text		term that describes shift left and shift right operations.
	 * @param terms		Array of terms
	 */
	public Shifter(Token text, Term[] terms) {
		super(terms);
		this.text = text;
	}

	/**
	 * Returns an IntegerVariable with the shifted value.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {
		check();
		int out = 0;
		// Any parameter count other than two yields 0.
		if (super.getParamCount() == 2) {
			int x = super.getParamValue(0).getIntegerValue();
			int y = super.getParamValue(1).getIntegerValue();
			
			// ">>>" is tested before ">>" because ">>" is a prefix of it. Example: -8 >>> 1 is
			// 2147483644, -8 >> 1 is -4; only y's low five bits count, so 1 << 33 is 2.
			if (text.toString().startsWith(">>>")) {
				out = x >>> y;
			} else if (text.toString().startsWith("<<")) {
				out = x << y;
			} else if (text.toString().startsWith(">>")) {
				out = x >> y;
			}
		}
		return new IntegerVariable(out);
	}
}
