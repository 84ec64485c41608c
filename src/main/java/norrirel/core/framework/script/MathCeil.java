/*
 * Script built-in for ceiling: getValue converts the argument to a double, rounds it up and throws
 * the result as an IntegerVariable inside a ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class MathCeil implements Term {

    private final Var value;

    MathCeil(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The int cast makes 2.1 give 3 and -2.1 give -2; NaN becomes 0 and out-of-range values
        // clamp to the int limits.
        Variable out = new IntegerVariable((int) Math.ceil(value.getValue().getDoubleValue()));
        throw new ReturnException(out);
    }

}
