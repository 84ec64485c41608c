/*
 * Body of a date object's getTime function: the owner's calendar as a millisecond count.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetTime implements Term {
    private final DateInstance owner;
    
    public Variable getValue() {
        // Milliseconds since the epoch as a long, e.g. 1500 for 1.5 s past it.
        throw new ReturnException(new IntegerVariable(owner.gc.getTime().getTime()));
    }
    
    DateGetTime(DateInstance owner) {
        this.owner = owner;
    }
}
