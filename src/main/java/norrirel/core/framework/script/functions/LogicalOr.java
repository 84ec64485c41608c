package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The LogicalOr class describes the '||' logical OR operation.
 * @see norrirel.core.framework.script.functions.Function
 */
public class LogicalOr extends Function {
	
	public LogicalOr(Term[] terms) {
		super(terms);
	}

	/**
	 * Evaluates the parameters of this function and returns true if ANY parameters evaluate
	 * 	to true, and returns false otherwise.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return if ANY parameters evaluate to true, returns a BooleanVariable with true 
	 * 			and returns false otherwise
	 */
	@Override
	public Variable getValue() {
		check();
		
		boolean out = false;
		// Every parameter is evaluated even after a true one, so later side effects always happen.
		// No parameters gives false.
		for (int i = 0; i < super.getParamCount(); i++) {
			out |= super.getParamValue(i).getBooleanValue();
		}
		return new BooleanVariable(out);
	}

}
