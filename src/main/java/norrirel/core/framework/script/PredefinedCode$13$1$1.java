package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class PredefinedCode$13$1$1 implements Term
{

    /**
     * Reads one character from the buffered reader, then closes the underlying file reader. Any
     * failure becomes a script error with the exception message; success yields the script null
     * value.
     */
    public Variable getValue() {
        try {
            owner.bufferedReader.read();
            owner.fileReader.close();
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
        return new NullVariable();
    }

    PredefinedCode$13$1$1(PredefinedCode$13$1 owner) {
        super();
        this.owner = owner;
    }
    
    private final PredefinedCode$13$1 owner;
}
