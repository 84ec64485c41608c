package norrirel.core.framework.script;

import java.util.Date;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetTime implements Term {
    private final DateInstance this$1;
    private final Var val$var;
    
    public Variable getValue() {
        // The argument is read as milliseconds since the epoch, per java.util.Date; the result is
        // the stored time read back.
        this$1.gc.setTime(new Date(val$var.getValue().getIntegerValue()));
        throw new ReturnException(new IntegerVariable(this$1.gc.getTime().getTime()));
    }
    
    DateSetTime(DateInstance outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
