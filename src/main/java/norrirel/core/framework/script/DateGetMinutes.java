/*
 * Body of a date object's getMinutes function, reading the owner's calendar each time it runs.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetMinutes implements Term
{

    public Variable getValue() {
        // Minute within the hour, 0 to 59; an earlier setMinutes on the same owner shows here.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.MINUTE)));
    }

    DateGetMinutes(DateInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final DateInstance owner;
}
