package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$5 implements Term {
    private final PredefinedCode$11$1 this$1;
    
    public Variable getValue() {
        // Taken modulo 7, so a stored 7 returns 0 and 1 to 6 are unchanged.
        throw new ReturnException(new IntegerVariable(this$1.gc.get(7) % 7));
    }
    
    PredefinedCode$11$1$5(PredefinedCode$11$1 outer) {
        this$1 = outer;
    }
}
