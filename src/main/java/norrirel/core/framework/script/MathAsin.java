/*
 * Script built-in for arc sine: getValue converts the argument to a double, takes Math.asin and
 * hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathAsin implements Term {

    private final Var value;

    MathAsin(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The result is in radians from -pi/2 to pi/2, and inputs outside -1..1 give NaN.
        Variable out = new FloatingPointVariable(new Double(Math.asin(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
