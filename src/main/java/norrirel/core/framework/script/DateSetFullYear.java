/*
 * Body of the script setFullYear method: the year is stored with no 1900 offset. Because the
 * calendar is lenient, 29 February set to year 2023 becomes 1 March 2023, and the call returns
 * 2023.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetFullYear implements Term {
    private final DateInstance owner;
    /**
     * The parameter Var, read only when the body runs, so it picks up the current argument.
     */
    private final Var value;
    
    public Variable getValue() {
        // Writes the argument into Calendar.YEAR unchanged, then returns the field as read back from gc.
        owner.gc.set(Calendar.YEAR, value.getValue().getIntegerValue());
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.YEAR)));
    }
    
    DateSetFullYear(DateInstance owner, Var value) {
        this.owner = owner;
        this.value = value;
    }
}
