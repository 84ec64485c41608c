package norrirel.core.framework.script.functions;

import java.util.List;

import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * The GetterFunction class describes a getter referencing a user-defined function.
 */
public class GetterFunction extends Getter {

	/**
	 * Holds its own copy of the referenced function, so changing this getter's function never
	 * touches the object passed to the constructor.
	 */
	private UserFunction function;

	/**
	 * Creates a new instance/object of this class and sets the function which is referenced to.
	 * @param function
	 */
	public GetterFunction(UserFunction function) {
		this.function = function.copy();
		// The copy gets this getter's contains reference, not the one it had before.
		this.function.contains = contains;
	}

	/**
	 * Returns an empty string.
	 * @see norrirel.core.framework.script.functions.Getter#getName()
	 */
	@Override
	public String getName() {
		return "";
	}

	/**
	 * Unused method
	 * @see norrirel.core.framework.script.functions.Getter#setValue(norrirel.core.framework.script.variable.Variable)
	 */
	@Override
	public void setValue(Variable value) {}
	
	/**
	 * Returns this object.
	 * @see norrirel.core.framework.script.functions.Getter#clone()
	 */
	@Override
	public Getter clone() {
		// Clones are this same instance, so all of them share one function copy.
		return this;
	}

	/** 
	 * Returns a variable of a sub class of Variable holding the function that is referenced by this getter.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {
		// A new wrapper is made on each call, but every wrapper reads through this getter.
		return new GetterFunctionVariable(this);
	}

	/**
	 * Acts as an object value: boolean true, numbers 0, string "[object]", and all writes ignored.
	 */
	static class GetterFunctionVariable extends Variable {

		private final GetterFunction owner;

		GetterFunctionVariable(GetterFunction owner) {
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

		/** 
		 * Returns the getter of the referenced function.
		 * @see norrirel.core.framework.script.variable.Variable#getGetter()
		 */
		@Override
		public Getter getGetter() {
			// Lookups resolve against the copied function, not the original.
			return owner.function.getGetter();
		}

		@Override
		public Getter getGetter(List<Token> idents) {
			return owner.function.getGetter(idents);
		}
		
	}

}
