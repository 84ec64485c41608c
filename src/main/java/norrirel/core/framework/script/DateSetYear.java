package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetYear implements Term {
    private final DateInstance this$1;
    private final Var val$var;
    
    public Variable getValue() {
        // the argument is a year counted from 1900
        this$1.gc.set(1, val$var.getValue().getIntegerValue() + 1900);
        throw new ReturnException(new IntegerVariable(this$1.gc.get(1) - 1900));
    }
    
    DateSetYear(DateInstance outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
