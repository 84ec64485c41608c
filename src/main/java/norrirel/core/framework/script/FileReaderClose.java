package norrirel.core.framework.script;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileReaderClose implements Term
{

    /**
     * Closes the buffered reader, then the underlying file reader. Any
     * failure becomes a script error with the exception message; success yields the script null
     * value.
     */
    public Variable getValue() {
        try {
            owner.bufferedReader.close();
            owner.fileReader.close();
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
        return new NullVariable();
    }

    FileReaderClose(FileReaderInstance owner) {
        super();
        this.owner = owner;
    }
    
    private final FileReaderInstance owner;
}
