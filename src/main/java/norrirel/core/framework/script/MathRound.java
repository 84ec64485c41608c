/*
 * Script built-in for rounding to the nearest whole number: getValue converts the argument to a
 * double and throws the rounded IntegerVariable inside a ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class MathRound implements Term {

    private final Var value;

    MathRound(Var value) {
        this.value = value;
    }

    @Override
    public Variable getValue() {
        // Math.round(double) rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; its long
        // result is cast to int, which drops the high bits for values beyond the int range.
        Variable out = new IntegerVariable((int) Math.round(value.getValue().getDoubleValue()));
        throw new ReturnException(out);
    }

}
