package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$17 implements Term {
    private final PredefinedCode$11$1 this$1;
    private final Var val$var;
    
    public Variable getValue() {
        this$1.gc.set(7, val$var.getValue().getIntegerValue());
        // The read is taken modulo 7, so a value of 7 comes back as 0 and 1 to 6 are unchanged.
        throw new ReturnException(new IntegerVariable(this$1.gc.get(7) % 7));
    }
    
    PredefinedCode$11$1$17(PredefinedCode$11$1 outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
