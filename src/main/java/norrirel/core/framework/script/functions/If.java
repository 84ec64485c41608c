package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The If class describes a conditional execution.
 * @see norrirel.core.framework.script.functions.Function
 */
public class If extends Function {

	public If(Term[] terms) {
		super(terms);
	}

	/**
	 * If the first parameter of this object evaluates to true  
	 * 	the second parameter is evaluated. Otherwise the third
	 * 	parameter is evaluated.
	 * 
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {
		check();
		
		// Only one branch runs, and with no third parameter a false condition runs none. The
		// branch result is dropped.
		if (super.getParamValue(0).getBooleanValue()) {
			super.getParamValue(1);
		} else if (super.getParamCount()>2){
			super.getParamValue(2);
		}
		
		return new NullVariable();
	}

}
