package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.variable.Variable;

/**
 * The Throw class describes the 'throw' statement.
 * @see norrirel.core.framework.script.functions.Function
 */
public class Throw extends Function {

	public Throw(Term term) {
		super(new Term[] {term});
	}

	/**
	 * Throws a ThrowException with the evaluation value of the first parameter as value of the 
	 * 	exception.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 */
	@Override
	public Variable getValue() {
		check();
		// The value is evaluated before throwing; TryCatch catches this and binds the value to its
		// catch variable.
		throw new ThrowException(super.getParamValue(0));
	}

}
