/*
 * Script term that makes a new DateInstance, set to the current moment, each time it is evaluated.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.Variable;

class DateConstructor implements Term
{

    // The script result is handed back by throwing a ReturnException.
    public Variable getValue() {
        throw new ReturnException(new DateInstance(this));
    }

    DateConstructor(PredefinedCode code) {
        super();
        this.code = code;
    }
    
    /**
     * Shared code helper; each DateInstance builds its method lists through it.
     */
    final PredefinedCode code;
}
