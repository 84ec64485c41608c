package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The Var class represents a (local) declared variable.
 * @see norrirel.core.framework.script.functions.VarDef
 */
public class Var extends Getter {
	private String name;
	/**
	 * Never null from these constructors. getValue and clone dereference it, so setValue must
	 * not receive null.
	 */
	protected Variable value;

	/**
	 * Creates a new instance of this class and sets the name of this variable.
	 * @param name	Name of the variable
	 */
	public Var(String name) {
		this(name, new NullVariable());
	}

	/**
	 * Creates a new instance of this class and sets name and value of this variable.
	 * @param name	Name of the variable
	 * @param value	Value of the variable
	 */
	public Var(String name, Variable value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the name of this variable.
	 * @see norrirel.core.framework.script.functions.Getter#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of this variable.
	 * @see norrirel.core.framework.script.functions.Getter#setValue(norrirel.core.framework.script.variable.Variable)
	 */
	@Override
	public void setValue(Variable value) {
		this.value = value;
	}

	/**
	 * Returns the value of this variable.
	 * @see norrirel.core.framework.script.functions.Getter#getValue()
	 */
	@Override
	public Variable getValue() {
		value.testObject();
		return value;
	}

	/**
	 * Creates a copy of this variable and returns it.
	 * @see norrirel.core.framework.script.functions.Getter#clone()
	 * 
	 * @return Duplicate of this object
	 */
	@Override
	public Getter clone() {
		// The copy holds a cloned value, so assigning to one Var leaves the other unchanged.
		// The value's clone must return a Variable or the cast throws ClassCastException.
		return new Var(name,(Variable)value.clone());
	}
	

}
