/*
 * Script built-in for natural logarithm: getValue converts the argument to a double, takes
 * Math.log and hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathLog implements Term {

    private final Var value;

    MathLog(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // Zero gives -Infinity, a negative argument gives NaN, and e gives 1.0.
        Variable out = new FloatingPointVariable(new Double(Math.log(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }

}
