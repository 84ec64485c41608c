/*
 * Body of the script getFullYear method: it reads the four-digit year from the owning date
 * object's calendar, so 2024 reads as 2024.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetFullYear implements Term {
    /**
     * The date object whose calendar this reads; setFullYear and setYear write to it.
     */
    private final DateInstance owner;
    
    public Variable getValue() {
        // Returns Calendar.YEAR as stored, without the 1900 offset used by DateGetYear.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.YEAR)));
    }
    
    DateGetFullYear(DateInstance owner) {
        this.owner = owner;
    }
}
