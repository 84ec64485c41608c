package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$11$1$12 implements Term {
    private final PredefinedCode$11$1 this$1;
    
    public Variable getValue() {
        // Returns the toString text of gc.getTime(), not formatted through DateFormat; delivered
        // through ReturnException.
        throw new ReturnException(new StringVariable(this$1.gc.getTime().toString()));
    }
    
    PredefinedCode$11$1$12(PredefinedCode$11$1 outer) {
        this$1 = outer;
    }
}
