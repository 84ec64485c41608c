/*
 * Implements the script readLine(). It returns the next line without its terminator as a string,
 * or script null once the stream is exhausted, both through ReturnException. I/O failures become
 * script errors carrying their message.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileReaderReadLine implements Term
{

    public Variable getValue() {
        try {
            String s = owner.bufferedReader.readLine();
            if(s == null)
                throw new ReturnException(new NullVariable());
            else
                throw new ReturnException(new StringVariable(s));
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
    }

    FileReaderReadLine(FileReaderInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final FileReaderInstance owner;
}
