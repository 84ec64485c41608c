package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.Variable;

/**
 * Each evaluation builds a new date object, so every call captures the current time afresh.
 */
class PredefinedCode$11 implements Term
{

    // The script result is handed back by throwing a ReturnException.
    public Variable getValue() {
        throw new ReturnException(new PredefinedCode$11$1(this));
    }

    PredefinedCode$11(PredefinedCode code) {
        super();
        this.code = code;
        instance = this;
    }
    
    Term instance;
    final PredefinedCode code;
}
