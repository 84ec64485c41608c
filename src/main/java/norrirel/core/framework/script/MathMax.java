/*
 * Script built-in for the larger of two numbers. getValue picks the result type from both argument
 * kinds and delivers the value by throwing a ReturnException rather than returning it.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class MathMax implements Term {

    private final Var value, other;

    MathMax(Var value, Var other) {
        this.value = value;
        this.other = other;
    }

    @Override
    public Variable getValue() {
        Variable out;
        // Only two integers give an IntegerVariable; any other mix is compared as doubles, so 3
        // and 4.5 give 4.5 and 3 and 2.0 give 3.0, and a NaN argument makes the result NaN.
        if (value.getValue() instanceof IntegerVariable && other.getValue() instanceof IntegerVariable) {
            out = new IntegerVariable(Math.max(value.getValue().getIntegerValue(), other.getValue().getIntegerValue()));
        } else {
            out = new FloatingPointVariable(new Double(Math.max(value.getValue().getDoubleValue(), other.getValue().getDoubleValue())));
        }
        throw new ReturnException(out);
    }

}
