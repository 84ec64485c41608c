package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetDay implements Term {
    private final DateInstance this$1;
    
    public Variable getValue() {
        // Calendar counts Sunday as 1, the script counts Sunday as 0 and Saturday as 6.
        throw new ReturnException(new IntegerVariable(this$1.gc.get(7) - 1));
    }
    
    DateGetDay(DateInstance outer) {
        this$1 = outer;
    }
}
