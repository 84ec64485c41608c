package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$3 implements Term {
    private final PredefinedCode$11$1 this$1;
    
    public Variable getValue() {
        // Returns field 2 as stored in gc; the value leaves through a ReturnException.
        throw new ReturnException(new IntegerVariable(this$1.gc.get(2)));
    }
    
    PredefinedCode$11$1$3(PredefinedCode$11$1 outer) {
        this$1 = outer;
    }
}
