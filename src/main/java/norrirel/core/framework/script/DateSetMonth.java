/*
 * Script method term setting the month of its date object in the calendar gc it shares with that
 * object's other terms; the result leaves by throwing ReturnException.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetMonth implements Term {
    private final DateInstance owner;
    private final Var value;
    
    public Variable getValue() {
        // Writes the argument into Calendar.MONTH, then returns what gc reports for that field
        // afterwards.
        owner.gc.set(Calendar.MONTH, value.getValue().getIntegerValue());
        // Months count from 0 for January in both argument and result; a lenient calendar turns 12
        // into month 0 of the next year and reports 0.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.MONTH)));
    }
    
    DateSetMonth(DateInstance owner, Var value) {
        this.owner = owner;
        this.value = value;
    }
}
