package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateSetFullYear implements Term {
    private final DateInstance owner;
    private final Var value;
    
    public Variable getValue() {
        // Writes the argument into field 1 unchanged, then returns the field as read back from gc.
        owner.gc.set(1, value.getValue().getIntegerValue());
        throw new ReturnException(new IntegerVariable(owner.gc.get(1)));
    }
    
    DateSetFullYear(DateInstance outer, Var var) {
        owner = outer;
        value = var;
    }
}
