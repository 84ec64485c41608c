package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.tokens.MinusToken;
import norrirel.core.framework.script.tokens.NegToken;
import norrirel.core.framework.script.tokens.NotToken;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The Unary class describes several prefix unary operations.
 */
public class Unary extends Function {

	private Token operator;

	/**
	 * Creates an instance of this class with an operator token t and a given Term array.
	 * @param t		Operation token 
	 * @param terms Array of terms
	 */
	public Unary(Token t, Term[] terms) {
		super(terms);
		operator = t;
	}

	/**
	 * Checks and evaluates the given unary operation and returns the result.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {
		check();
		// Any parameter count other than one yields integer 0.
		if (super.getParamCount() != 1) return new IntegerVariable(0);

		Variable var = super.getParamValue(0);

		// Minus keeps the numeric kind; a non-numeric operand falls through to integer 0.
		if (operator instanceof MinusToken) {
			if (var instanceof FloatingPointVariable) {
				return new FloatingPointVariable(new Double(-var.getDoubleValue()));
			} else if (var instanceof IntegerVariable) {
				return new IntegerVariable(-var.getIntegerValue());
			}
		} else if (operator instanceof NegToken) {
			// Complement applies to integers only, e.g. ~5 is -6; other kinds give 0.
			if (var instanceof IntegerVariable) {
				return new IntegerVariable(~var.getIntegerValue());
			}
		} else if (operator instanceof NotToken) {
			// Not accepts any variable through its boolean value.
			return new BooleanVariable(!var.getBooleanValue());
		}

		return new IntegerVariable(0);
	}

}
