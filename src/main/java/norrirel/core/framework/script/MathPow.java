/*
 * Script built-in for exponentiation: getValue converts both arguments to doubles, takes Math.pow
 * of the first raised to the second and throws the result in a ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathPow implements Term {

    private final Var value, other;

    MathPow(Var value, Var other) {
        this.value = value;
        this.other = other;
    }

    @Override
    public Variable getValue() {
        // The result is always a double, even for integer inputs: 2 and 10 give 1024.0, and 4 and
        // 0.5 give 2.0.
        Variable out = new FloatingPointVariable(new Double(Math.pow(value.getValue().getDoubleValue(), other.getValue().getDoubleValue())));
        throw new ReturnException(out);
    }
}
