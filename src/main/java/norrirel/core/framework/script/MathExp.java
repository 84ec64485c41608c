/*
 * Script built-in for e raised to a power: getValue converts the argument to a double, takes
 * Math.exp and hands back a FloatingPointVariable by throwing ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathExp implements Term {

    private final Var value;

    MathExp(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // 0 gives 1.0 and 1 gives about 2.718; arguments above roughly 709.8 overflow to Infinity.
        Variable out = new FloatingPointVariable(new Double(Math.exp(value.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }

}
