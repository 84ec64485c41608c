package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetTime implements Term {
    private final DateInstance this$1;
    
    public Variable getValue() {
        // Returns gc.getTime().getTime() as an integer, with no 1900 offset; the value leaves
        // through ReturnException.
        throw new ReturnException(new IntegerVariable(this$1.gc.getTime().getTime()));
    }
    
    DateGetTime(DateInstance outer) {
        this$1 = outer;
    }
}
