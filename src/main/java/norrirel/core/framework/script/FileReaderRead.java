/*
 * Implements the script read(). It reads one character from the shared BufferedReader and returns
 * its code, or -1 at end of stream, as an integer delivered through ReturnException.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileReaderRead implements Term
{

    public Variable getValue() {
        try {
            throw new ReturnException(new IntegerVariable(owner.bufferedReader.read()));
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
    }

    FileReaderRead(FileReaderInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final FileReaderInstance owner;
}
