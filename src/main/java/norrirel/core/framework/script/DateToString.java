package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class DateToString implements Term {
    private final DateInstance this$1;
    
    public Variable getValue() {
        // Returns the toString text of gc.getTime(), not formatted through DateFormat; delivered
        // through ReturnException.
        throw new ReturnException(new StringVariable(this$1.gc.getTime().toString()));
    }
    
    DateToString(DateInstance outer) {
        this$1 = outer;
    }
}
