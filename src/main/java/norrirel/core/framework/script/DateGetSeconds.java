/*
 * Body of a date object's getSeconds function, reading the owner's calendar each time it runs.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetSeconds implements Term
{

    public Variable getValue() {
        // Second within the minute, 0 to 59, not a count since the epoch.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.SECOND)));
    }

    DateGetSeconds(DateInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final DateInstance owner;
}
