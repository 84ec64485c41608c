/*
 * Script built-in for random numbers: each getValue call throws a ReturnException carrying a fresh
 * double from this instance's generator.
 */
package norrirel.core.framework.script;

import java.util.Random;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;

class MathRandom implements Term {

    /**
     * A single generator is created per instance, so successive calls continue one sequence;
     * nextDouble yields values from 0 inclusive to 1 exclusive.
     */
    Random rnd;

    MathRandom() {
        rnd = new Random();
    }

    @Override
    public Variable getValue() {
        Variable out = new FloatingPointVariable(new Double(rnd.nextDouble()));
        throw new ReturnException(out);
    }

}
