package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The VarDef class describes the definition of a new local variable.
 * @see norrirel.core.framework.script.functions.Function
 */
public class VarDef extends Getter {

	private Var var;
	private Term term;

	/**
	 * Creates a new instance with a declared variable and an empty value.
	 * @param var	Declared variable
	 */
	public VarDef(Var var) {
		// A missing initializer becomes a constant null value, so getValue always assigns and
		// reruns reset the variable.
		this.term = new Constant(new NullVariable());
		this.var = var;
	}

	/**
	 * Creates a new instance with a variable and a term as value/content of the variable.
	 * @param var	Declared variable
	 * @param term	Value of the variable
	 */
	public VarDef(Var var, Term term) {
		this.term = term;
		this.var = var;
	}

	/**
	 * Returns the declared variable.
	 * @return The declared variable
	 */
	public Var getVar() {
		return var;
	}

	/**
	 * Evaluates the term, assigns the result to the variable and returns it.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return Evaluated value of the variable
	 */
	@Override
	public Variable getValue() {
		// The term is evaluated on every call, and the same object is both stored and returned.
		Variable value = term.getValue();
		var.setValue(value);
		return value;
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
	 * Unused method.
	 * @see norrirel.core.framework.script.functions.Getter#setValue(norrirel.core.framework.script.variable.Variable)
	 */
	@Override
	public void setValue(Variable value) {}

	/**
	 * Sets the term.
	 * @param term
	 */
	public void setTerm(Term term) {
		this.term = term;
	}

	/**
	 * Creates a copy of this function and returns it.
	 * @see norrirel.core.framework.script.functions.Getter#clone()
	 * 
	 * @return Duplicate of this object
	 */
	@Override
	public Getter clone() {
		// The copy shares the same Var and term, so both definitions write one variable.
		return new VarDef(var, term);
	}
	
}
