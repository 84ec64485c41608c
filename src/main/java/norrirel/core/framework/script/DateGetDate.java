/*
 * Body of the script getDate method: it reads the day of the month, 1 to 31, from the calendar of
 * the date object it belongs to.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetDate implements Term {
    /**
     * The same date object that setters such as setDate change, so this reads their effect.
     */
    private final DateInstance owner;
    
    public Variable getValue() {
        // Returns Calendar.DAY_OF_MONTH as stored in gc; the value leaves through a ReturnException.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.DAY_OF_MONTH)));
    }
    
    DateGetDate(DateInstance owner) {
        this.owner = owner;
    }
}
