/*
 * Script built-in for cosine: getValue converts the argument to a double, takes Math.cos and hands
 * back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathCos implements Term {

    private final Var value;

    MathCos(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // The argument is read as radians, so 0 gives 1.0 and pi gives -1.0.
        Variable out = new FloatingPointVariable(new Double(Math.cos(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
