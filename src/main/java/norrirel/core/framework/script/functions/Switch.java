package norrirel.core.framework.script.functions;

import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.tokens.ValueToken;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The Switch class describes the 'switch' statement.
 * @see norrirel.core.framework.script.functions.Function
 */
public class Switch extends Function {
	
	/**
	 * Parallel lists: case value i belongs to block i, so add must always append to both.
	 */
	private List<ValueToken> values = new LinkedList<ValueToken>();
	private List<Block> blocks = new LinkedList<Block>();
	private Term def;

	/**
	 * Creates a new instance of this class with a defined term.
	 * @param term
	 */
	public Switch(Term term) {
		super(new Term[] {term});
	}

	/**
	 * Adds a case with its value and the commands to run for it.
	 * @param value
	 * @param cmds
	 */
	public void add(ValueToken value, List<Term> cmds) {
		values.add(value);
		blocks.add(new Block(cmds));
	}

	/**
	 * Choses and returns the corresponding case to a switch statement.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 * 
	 * @return Case to a switch statement
	 */
	@Override
	public Variable getValue() {
		Variable v = super.getParamValue(0);
		boolean run = false;
		// A BreakException from any case or the default ends the whole statement.
		try {
			for (int i = 0; i < values.size(); i++) {
				check();
				// Once one case matches, run stays true and every later block also runs
				// (fall-through) until a break.
				if (!run) {
					// Comparison follows the switch value's kind: an integer 3 matches a case
					// whose integer value is 3.
					if (v instanceof StringVariable) run = v.getStringValue().equals(values.get(i).getValue().getStringValue());
					else if (v instanceof IntegerVariable) run = v.getIntegerValue() == values.get(i).getValue().getIntegerValue();
					else if (v instanceof FloatingPointVariable) run = v.getDoubleValue() == values.get(i).getValue().getDoubleValue();
					else run = v.equals(values.get(i).getValue());
				}
				if (run) blocks.get(i).getValue();
			}
			// The default runs only when no case matched; fall-through never reaches it.
			if (!run && def !=null) { check(); def.getValue(); }
		} catch (BreakException be) {}
		return new NullVariable();
	}

	/**
	 * Sets the default case.
	 * @param def	term run when no case matches
	 */
	public void setDefault(Term def) {
		this.def = def;
	}
}
