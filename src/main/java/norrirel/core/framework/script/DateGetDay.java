/*
 * Body of the script getDay method: it reads the weekday from the owning date object's calendar, 0
 * for Sunday through 6 for Saturday.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetDay implements Term {
    /**
     * Shared with the setDay body, which changes the same calendar field.
     */
    private final DateInstance owner;
    
    public Variable getValue() {
        // Calendar counts Sunday as 1, the script counts Sunday as 0 and Saturday as 6.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.DAY_OF_WEEK) - 1));
    }
    
    DateGetDay(DateInstance owner) {
        this.owner = owner;
    }
}
