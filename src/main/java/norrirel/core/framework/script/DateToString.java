/*
 * Body of a date object's toString function, returning the calendar time as text.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class DateToString implements Term {
    private final DateInstance owner;
    
    public Variable getValue() {
        // Date.toString prints weekday, month, day, time, zone and year in the default time zone.
        throw new ReturnException(new StringVariable(owner.gc.getTime().toString()));
    }
    
    DateToString(DateInstance owner) {
        this.owner = owner;
    }
}
