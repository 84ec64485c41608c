/*
 * Script built-in for arc tangent: getValue converts the argument to a double, takes Math.atan and
 * hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathAtan implements Term {
    private final Var value;

    MathAtan(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // Any real input is accepted, and the result is in radians between -pi/2 and pi/2.
        Variable out = new FloatingPointVariable(new Double(Math.atan(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
