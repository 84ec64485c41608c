package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.Variable;

/**
 * A script term that can be evaluated to a value.
 */
public interface Term {
	/**
	 * Evaluates the term; statements here that yield nothing return a NullVariable.
	 */
	Variable getValue();
}
