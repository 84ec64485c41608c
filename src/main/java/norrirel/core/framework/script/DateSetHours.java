package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetHours implements Term {
    private final DateInstance this$1;
    private final Var val$var;
    
    public Variable getValue() {
        // Writes the argument into field 11, then returns what gc reports for that field
        // afterwards.
        this$1.gc.set(11, val$var.getValue().getIntegerValue());
        throw new ReturnException(new IntegerVariable(this$1.gc.get(11)));
    }
    
    DateSetHours(DateInstance outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
