package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetDay implements Term {
    private final DateInstance this$1;
    private final Var val$var;
    
    public Variable getValue() {
        // Sunday is 0 in the script and 1 in Calendar, both ways.
        this$1.gc.set(7, val$var.getValue().getIntegerValue() + 1);
        throw new ReturnException(new IntegerVariable(this$1.gc.get(7) - 1));
    }
    
    DateSetDay(DateInstance outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
