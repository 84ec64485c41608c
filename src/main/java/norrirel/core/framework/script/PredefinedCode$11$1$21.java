package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$21 implements Term {
    private final PredefinedCode$11$1 this$1;
    private final Var val$var;
    
    public Variable getValue() {
        // Writes the argument into field 14, then returns what gc reports for that field
        // afterwards.
        this$1.gc.set(14, val$var.getValue().getIntegerValue());
        throw new ReturnException(new IntegerVariable(this$1.gc.get(14)));
    }
    
    PredefinedCode$11$1$21(PredefinedCode$11$1 outer, Var var) {
        this$1 = outer;
        val$var = var;
    }
}
