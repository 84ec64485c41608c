package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.Variable;

/**
 * The TernalOperator class describes the conditional '?:' operator.
 * @see norrirel.core.framework.script.functions.Function
 */
public class TernalOperator extends Function {

	public TernalOperator(Term[] terms) {
		super(terms);
	}

	/**
	 * If the first parameter of this object evaluates to true  
	 * 	the second parameter is returned. Otherwise the third
	 * 	parameter is returned.
	 * 
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return Either the second or third parameter, depending on the boolean value
	 * 			of the first parameter 
	 */
	@Override
	public Variable getValue() {
		check();
		// Only the chosen term is evaluated, index 1 for true and 2 for false, so the other branch
		// has no side effects.
		return super.getParamValue(super.getParamValue(0).getBooleanValue()?1:2);
	}

}
