package norrirel.core.framework.script.functions;

import java.util.List;

import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * The UserFunctionObject class describes everything regarding a user defined function object.
 * It is inherited from UserFunction.
 * @see norrirel.core.framework.script.functions.UserFunction
 */
public class UserFunctionObject extends UserFunction {

	/**
	 * The field initializer runs after the UserFunction constructor and before the next line, so
	 * the variable exists when contains is copied. Every getValue call returns this same variable.
	 */
	private Variable asVariable = new UserFunctionObjectVariable(this);

	/**
	 * Creates a new instance of this class and sets its parameters.
	 * @param name		Name of the function object
	 * @param params	Parameters of the function object
	 * @param block		Containing code as a block
	 */
	public UserFunctionObject(final IdentToken name, final List<Var> params, final Block block) {
		super(name, params, block);
		asVariable.contains = contains;
	}

	/**
	 * Returns the associated variable.
	 * @see norrirel.core.framework.script.functions.UserFunction#getValue()
	 */
	@Override
	public Variable getValue() {
		// The object variable becomes the current this before the body runs. Without an analyzer
		// that step is skipped.
		if (semanticAnalyzer!=null) {
			semanticAnalyzer.setThis(asVariable);
		}
		// Any return value is ignored, so the result is always asVariable; an error in the body
		// reaches the caller.
		super.getValue();
		return asVariable;
	}
	
	@Override
	public Getter clone() {
		// The new object keeps this semantic analyzer, so its getValue sets this as well.
		UserFunction out = new UserFunctionObject(name, params, block);
		out.setSemanticAnalyzer(semanticAnalyzer);
		return out;
	}
	

	/**
	 * The UserFunctionObjectVariable class represents a variable of a UserFunctionObject.
	 * @see norrirel.core.framework.script.functions.UserFunctionObject
	 */
	static class UserFunctionObjectVariable extends Variable {

		private final UserFunctionObject owner;

		UserFunctionObjectVariable(UserFunctionObject owner) {
			this.owner = owner;
		}

		@Override
		public String getName() {
			return "";
		}

		@Override
		public void setValue(Variable value) {}

		@Override
		public Getter clone() {
			return this;
		}
		@Override
		public void valueOf(String value) {}
		
		@Override
		public void valueOf(PropertyData propertyData) {}

		@Override
		public boolean getBooleanValue() {
			return true;
		}

		@Override
		public int getIntegerValue() {
			return 0;
		}

		@Override
		public double getDoubleValue() {
			return 0;
		}

		@Override
		public String getStringValue() {
			return "[object]";
		}

		@Override
		public Variable getValue() {
			return this;
		}
		
	}
}
