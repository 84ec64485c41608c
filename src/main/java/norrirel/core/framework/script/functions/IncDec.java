package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The IncDec class describes the incrementation and decrementation operations (add/remove one) to a setter.
 * @see norrirel.core.framework.script.functions.Function
 */
public class IncDec extends Function {

	private Getter getter;
	private boolean pre;
	private boolean inc;

	/**
	 * Creates a new instance of this class and sets parameters.
	 * @param getter which should be incremented/decremented
	 * @param pre 	gives if increment/decrement should occur before ("++i") or after ("i++")
	 * @param inc 	defines if it should be incremented or decremented
	 */
	public IncDec(final Getter getter, final boolean pre, final boolean inc) {
		super(new Term[0]);
		this.getter = getter;
		this.pre = pre;
		this.inc = inc;
	}

	/**
	 * Increments or decrements the value and returns the new value (prefix)
	 * or the old value (postfix).
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {
		check();
		// Example with i = 5: ++i stores 6 and returns 6; i++ returns 5 and stores 6. A floating
		// value is truncated, and the stored result is always an IntegerVariable.
		if (pre) {
			getter.getGetter().setValue(new IntegerVariable(getter.getGetter().getValue().getIntegerValue()+(inc?1:-1)));
			return getter.getGetter().getValue();
		} else {
			// Read before the write, so postfix returns the old Variable.
			Variable out = getter.getGetter().getValue();
			getter.getGetter().setValue(new IntegerVariable(getter.getGetter().getValue().getIntegerValue()+(inc?1:-1)));
			return out;
		}
	}
}
