/*
 * Script built-in for floor: getValue converts the argument to a double, rounds it down and throws
 * the result as an IntegerVariable inside a ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class MathFloor implements Term {

    private final Var value;

    MathFloor(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The int cast makes 2.9 give 2 and -2.1 give -3; NaN becomes 0 and out-of-range values
        // clamp to the int limits.
        Variable out = new IntegerVariable((int) Math.floor(value.getValue().getDoubleValue()));
        throw new ReturnException(out);
    }

}
