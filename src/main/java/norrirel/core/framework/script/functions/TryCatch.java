package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The TryCatch class describes the 'try { ... } catch() { ... }'-statement.
 */
public class TryCatch extends Function {
	
	private Block tryBlock;
	private Block catchBlock;
	private Block finallyBlock;
	private Var var;

	/**
	 * Creates a new instance with only a try and catch block.
	 * @param tryBlock		Contains the code to try
	 * @param var			Variable to catch
	 * @param catchBlock	Describes the reaction to a thrown exception
	 */
	public TryCatch(Block tryBlock, Var var, Block catchBlock) {
		this(tryBlock, var, catchBlock, null);
	}
	
	/**
	 * Creates a new instance with a try-, catch- and a finally-Block.
	 * @param tryBlock		Contains the code to try
	 * @param var			Variable to catch
	 * @param catchBlock	Describes the reaction to a thrown exception
	 * @param finallyBlock	Will be interpreted every time either the tryBlock or catchBlock
	 * 							has been interpreted
	 */
	public TryCatch(Block tryBlock, Var var, Block catchBlock, Block finallyBlock) {
		super(new Term[] {});
		this.tryBlock = tryBlock;
		this.var = var;
		this.catchBlock = catchBlock;
		this.finallyBlock = finallyBlock;
	}

	/**
	 * Evaluates the code contained in tryBlock and catches the ThrowExceptions raised by 'throw' statements.
	 * A NullVariable will be returned.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return a NullVariable
	 */
	@Override
	public Variable getValue() {
		// Only ThrowException is caught. The finally block runs only when the try or catch block
		// completes normally; any other exception, or one raised in the catch block, propagates
		// before it.
		try {
			tryBlock.getValue();
		} catch (ThrowException te) {
			// The thrown value is bound before the catch block runs, so the block can read it.
			var.setValue(te.getValue());
			catchBlock.getValue();
		}
		if (finallyBlock!=null) finallyBlock.getValue();
		return new NullVariable();
	}

}
