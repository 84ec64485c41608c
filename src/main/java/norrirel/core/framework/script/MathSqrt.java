/*
 * Script built-in for square root: getValue converts the argument to a double, takes Math.sqrt and
 * hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathSqrt implements Term {

    private final Var value;

    MathSqrt(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // 9 gives 3.0, a negative argument gives NaN, and -0.0 stays -0.0.
        Variable out = new FloatingPointVariable(new Double(Math.sqrt(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }

}
