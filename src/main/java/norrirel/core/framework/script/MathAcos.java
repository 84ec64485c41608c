/*
 * Script built-in for arc cosine: getValue converts the argument to a double, takes Math.acos and
 * hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathAcos implements Term {

    private final Var value;

    MathAcos(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The result is in radians from 0 to pi, and inputs outside -1..1 give NaN.
        Variable out = new FloatingPointVariable(new Double(Math.acos(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
