/*
 * Script built-in for absolute value that keeps the argument's numeric kind. getValue reads the
 * wrapped argument and builds the result, then delivers it by throwing a ReturnException instead
 * of returning it, so the caller must catch that exception to get the value.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

class MathAbs implements Term {

    private final Var value;

    MathAbs(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        Variable out;
        // Integers stay integers (-3 gives 3) and doubles stay doubles, while any other kind
        // yields NullVariable; Math.abs leaves Integer.MIN_VALUE negative because its positive
        // form does not fit in an int.
        if (value.getValue() instanceof IntegerVariable) {
            out = new IntegerVariable(Math.abs(value.getValue().getIntegerValue()));
        } else if (value.getValue() instanceof FloatingPointVariable) {
            out = new FloatingPointVariable(new Double(Math.abs(value.getValue().getDoubleValue())));
        } else {
            out = new NullVariable();
        }
        throw new ReturnException(out);
    }

}
