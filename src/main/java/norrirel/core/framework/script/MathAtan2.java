/*
 * Script built-in for the two-argument arc tangent: getValue converts both arguments to doubles,
 * takes Math.atan2 and hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathAtan2 implements Term {

    private final Var value, other;

    MathAtan2(Var value, Var other) {
        this.value = value;
        this.other = other;
    }

    @Override
    public Variable getValue() {
        // The first argument is y and the second is x, as in Math.atan2, so 1 and 1 give about
        // 0.785 (pi/4).
        Variable out = new FloatingPointVariable(new Double(Math.atan2(value.getValue().getDoubleValue(), other.getValue().getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
