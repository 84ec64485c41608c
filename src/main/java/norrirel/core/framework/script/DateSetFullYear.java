package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetFullYear implements Term {
    private final DateInstance this$1;
    private final Var val$var;
    
    public Variable getValue() {
        // Writes the argument into field 1 unchanged, then returns the field as read back from gc.
        this$1.gc.set(1, val$var.getValue().getIntegerValue());
        throw new ReturnException(new IntegerVariable(this$1.gc.get(1)));
    }
    
    DateSetFullYear(DateInstance outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
