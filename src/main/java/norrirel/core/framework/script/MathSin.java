/*
 * Script built-in for sine: getValue converts the argument to a double, takes Math.sin and hands
 * back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathSin implements Term {

    private final Var value;

    MathSin(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The argument is read as radians, so pi/2 gives 1.0 and 0 gives 0.0.
        Variable out = new FloatingPointVariable(new Double(Math.sin(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
