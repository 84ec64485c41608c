/*
 * Body of a date object's getHours function: reads the owner's calendar at call time and returns
 * the hour.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetHours implements Term
{

    public Variable getValue() {
        // HOUR_OF_DAY runs from 0 to 23, so 3 pm gives 15.
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.HOUR_OF_DAY)));
    }

    DateGetHours(DateInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final DateInstance owner;
}
