/*
 * Body of a date object's setTime function: moves the owner's calendar to the given millisecond
 * count and returns it.
 */
package norrirel.core.framework.script;

import java.util.Date;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetTime implements Term {
    private final DateInstance owner;
    private final Var value;
    
    public Variable getValue() {
        // The argument is read as an int and widened to long milliseconds since the epoch; 2000
        // means two seconds past it.
        owner.gc.setTime(new Date(value.getValue().getIntegerValue()));
        throw new ReturnException(new IntegerVariable(owner.gc.getTime().getTime()));
    }
    
    DateSetTime(DateInstance owner, Var value) {
        this.owner = owner;
        this.value = value;
    }
}
