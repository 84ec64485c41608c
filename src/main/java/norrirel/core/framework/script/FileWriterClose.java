/*
 * Implements close() on a script file writer. It closes the FileWriter, which flushes pending
 * output first, turns any failure into a script error carrying the exception message, and yields
 * script null by a plain return.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileWriterClose implements Term
{

    public Variable getValue() {
        try {
            owner.fileWriter.close();
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
        return new NullVariable();
    }

    FileWriterClose(FileWriterInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final FileWriterInstance owner;
}
