package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$2 implements Term {
    private final PredefinedCode$11$1 this$1;
    
    public Variable getValue() {
        // Returns field 1 as stored, without the 1900 offset used by PredefinedCode$11$1$1.
        throw new ReturnException(new IntegerVariable(this$1.gc.get(1)));
    }
    
    PredefinedCode$11$1$2(PredefinedCode$11$1 outer) {
        this$1 = outer;
    }
}
