/*
 * Body of the script getYear method: it gives the year minus 1900 from the owning date object's
 * calendar.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetYear implements Term {
    /**
     * The date object whose calendar this reads; the full year stays stored there.
     */
    private final DateInstance owner;
    
    public Variable getValue() {
        // Returns Calendar.YEAR less 1900; a stored 2024 gives 124. The result leaves through a
        // ReturnException.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.YEAR) - 1900));
    }
    
    DateGetYear(DateInstance owner) {
        this.owner = owner;
    }
}
