package norrirel.core.framework.script.functions;

import java.util.List;

import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The UserFunction class describes everything regarding a user defined function.
 * It is a Getter for an Object of the type UserFunctionObject.
 * @see norrirel.core.framework.script.functions.UserFunctionObject
 */
public class UserFunction extends Getter {

	protected SemanticAnalyzer semanticAnalyzer;
	protected List<Var> params;
	protected Block block;
	protected IdentToken name;

	/**
	 * Creates a new instance of this class and sets parameters.
	 * @param name		Name of the UserFunction
	 * @param params	Parameters of the UserFunction
	 * @param block		Containing code as a block
	 */
	public UserFunction(final IdentToken name, final List<Var> params, final Block block) {
		this.name = name;
		this.params = params;
		this.block = block;
	}

	/**
	 * Runs the code block and returns the returned value, or a NullVariable if nothing is returned.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {
		// A break or continue escaping the body is absorbed and counts as no return value. A
		// return hands back its value directly.
		try {
			block.getValue();
		} catch (BreakException be) {
		} catch (ContinueException ce) {
		} catch (ReturnException re) {
			return re.getValue();
		}
		return new NullVariable();
	}
	
	/**
	 * Sets the semantic analyzer
	 * @param semanticAnalyzer
	 */
	public void setSemanticAnalyzer(SemanticAnalyzer semanticAnalyzer) {
		this.semanticAnalyzer = semanticAnalyzer;
	}

	/**
	 * Returns the code block of this function.
	 * @return Block containing the code of this function
	 */
	public Block getBlock() {
		return block;
	}

	/**
	 * Gets the amount of parameters of this function.
	 * @return Amount of parameters
	 */
	public int getParamsCount() {
		// Dereferences params, which the constructor stores as given.
		return params.size();
	}

	/**
	 * Returns the parameter specified by the int i.
	 * @param i
	 * @return the Parameter specified by int i
	 */
	public Var getParam(int i) {
		// The index is passed to the list unchecked, so an out-of-range index throws
		// IndexOutOfBoundsException.
		return params.get(i);
	}

	/**
	 * Unused method.
	 * @see norrirel.core.framework.script.functions.Getter#setValue(norrirel.core.framework.script.variable.Variable)
	 */
	@Override
	public void setValue(final Variable value) {
	}

	/**
	 * Returns the name of this UserFunction.
	 * @see norrirel.core.framework.script.functions.Getter#getName()
	 */
	@Override
	public String getName() {
		return name.toString();
	}

	/**
	 * Creates a copy of this UserFunction and returns it.
	 * @return Duplicate of this UserFunction
	 */
	public UserFunction copy() {
		// The copy shares name, parameter list and block with this function. It is a plain
		// UserFunction with no semantic analyzer.
		return new UserFunction(name, params, block);
	}

	/**
	 * Creates a new UserFunctionObject with the name, parameters, block and semantic analyzer of this UserFunction.
	 * @return Duplicate of this UserFunction
	 */
	@Override
	public Getter clone() {
		// Duplicating yields a UserFunctionObject carrying this semantic analyzer, so evaluating
		// the duplicate returns an object variable, not the body's return value.
		UserFunction out = new UserFunctionObject(name, params, block);
		out.setSemanticAnalyzer(semanticAnalyzer);
		return out;
	}
	
}
