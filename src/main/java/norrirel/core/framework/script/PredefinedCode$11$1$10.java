package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$10 implements Term {
    private final PredefinedCode$11$1 this$1;
    
    public Variable getValue() {
        // Returns gc.getTime().getTime() as an integer, with no 1900 offset; the value leaves
        // through ReturnException.
        throw new ReturnException(new IntegerVariable(this$1.gc.getTime().getTime()));
    }
    
    PredefinedCode$11$1$10(PredefinedCode$11$1 outer) {
        this$1 = outer;
    }
}
