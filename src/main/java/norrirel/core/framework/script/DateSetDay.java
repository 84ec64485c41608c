/*
 * Body of the script setDay method: it moves the date to the given weekday within the week the
 * calendar currently holds, as Calendar defines weeks. An argument of 0 stores 1 (Sunday) and
 * returns 0.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetDay implements Term {
    private final DateInstance owner;
    /**
     * The parameter Var, read only when the body runs.
     */
    private final Var value;
    
    public Variable getValue() {
        // Sunday is 0 in the script and 1 in Calendar, both ways.
        owner.gc.set(Calendar.DAY_OF_WEEK, value.getValue().getIntegerValue() + 1);
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.DAY_OF_WEEK) - 1));
    }
    
    DateSetDay(DateInstance owner, Var value) {
        this.owner = owner;
        this.value = value;
    }
}
