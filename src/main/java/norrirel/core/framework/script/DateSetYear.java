/*
 * Script method term setting the year of its date object in the calendar gc it shares with that
 * object's other terms; the result leaves by throwing ReturnException.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetYear implements Term {
    private final DateInstance owner;
    private final Var value;
    
    public Variable getValue() {
        // the argument is a year counted from 1900
        owner.gc.set(Calendar.YEAR, value.getValue().getIntegerValue() + 1900);
        // The result is counted from 1900 as well: an argument of 5 stores 1905 and yields 5.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.YEAR) - 1900));
    }
    
    DateSetYear(DateInstance owner, Var value) {
        this.owner = owner;
        this.value = value;
    }
}
