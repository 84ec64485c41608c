package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The While class describes the 'while' statement.
 * @see norrirel.core.framework.script.functions.Function
 */
public class While extends Function {

	public While(Term[] terms) {
		super(terms);
	}

	/**
	 * Evaluates the parameters of this while loop.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return a NullVariable
	 */
	@Override
	public Variable getValue() {
		try {
			// The condition is evaluated again before each pass. A continue skips the rest of the
			// body; a break from body or condition ends the loop.
			while (super.getParamValue(0).getBooleanValue()) {
				try {
					check();
					super.getParamValue(1);
				} catch (ContinueException ce) {}
			}
		} catch (BreakException be) {}
		return new NullVariable();
	}

}
