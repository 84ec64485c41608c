/*
 * Script built-in for tangent: getValue converts the argument to a double, takes Math.tan and
 * hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathTan implements Term {

    private final Var value;

    MathTan(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The argument is read as radians, so pi/4 gives about 1.0 and values near pi/2 give very
        // large magnitudes.
        Variable out = new FloatingPointVariable(new Double(Math.tan(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }

}
