package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The LogicalAnd class describes the '&&' logical AND operation.
 * @see norrirel.core.framework.script.functions.Function
 */
public class LogicalAnd extends Function {

	public LogicalAnd(Term[] terms) {
		super(terms);
	}

	/**
	 * Evaluates the parameters of this function and returns true if ALL parameters evaluate
	 * 	to true, and returns false otherwise.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return if ALL parameters evaluate to true, returns a BooleanVariable with true 
	 * 			and returns false otherwise
	 */
	@Override
	public Variable getValue() {
		check();
		boolean out = true;
		// Every parameter is evaluated even after a false one, so later side effects always
		// happen. No parameters gives true.
		for (int i = 0; i < super.getParamCount(); i++) {
			out &= super.getParamValue(i).getBooleanValue();
		}
		return new BooleanVariable(out);
	}

}
