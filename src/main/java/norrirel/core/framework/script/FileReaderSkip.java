/*
 * Implements the script skip(i). It skips up to i characters of the shared reader and returns how
 * many were actually skipped, which is fewer near the end and 0 once the end is reached.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileReaderSkip implements Term
{

    public Variable getValue() {
        try {
            throw new ReturnException(new IntegerVariable(owner.bufferedReader.skip(i.getValue().getIntegerValue())));
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
    }

    FileReaderSkip(FileReaderInstance owner, Var i) {
        super();
        this.owner = owner;
        this.i = i;
    }
    
    private final FileReaderInstance owner;
    private final Var i;
}
