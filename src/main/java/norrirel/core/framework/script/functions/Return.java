package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.variable.Variable;

/**
 * The Return class describes the 'return' statement.
 * @see norrirel.core.framework.script.functions.Function
 */
public class Return extends Function {

	private Term term;

	/**
	 * Creates an instance of this class and set the return value.
	 * 
	 * @param term	term, value of which should be returned
	 */
	public Return(Term term) {
		super(new Term[0]);
		this.term = term;
	}

	/**
	 * Creates an instance of this class.
	 */
	public Return() {
		super(new Term[0]);
	}

	/**
	 * Throws a ReturnException with the evaluation value of the given term
	 * 		or without one if no term is given.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 */
	@Override
	public Variable getValue() {
		check();
		// Leaves through an exception that UserFunction.getValue catches. The term is evaluated
		// first, so its own errors surface before the return.
		if (term==null) throw new ReturnException();
		else throw new ReturnException(term.getValue());
	}
}
