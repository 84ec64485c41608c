/*
 * Implements write(i) on a script file writer. It writes the argument's value through the owner's
 * FileWriter and yields script null by a plain return.
 */
package norrirel.core.framework.script;

import java.util.Iterator;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileWriterWrite implements Term
{

    /**
     * An integer is written as the single character with that code. An array is written element by
     * element in getIndicies order, recursing so nested arrays are flattened. Any other value is
     * written as its string value. For example, an array holding 1 and "ab" writes the character
     * with code 1 and then "ab".
     */
    public void write(Variable v) throws Exception {
        if(v instanceof IntegerVariable) {
            owner.fileWriter.write(v.getIntegerValue());
        } else {
            if(v instanceof ArrayVariable) {
                ArrayVariable av = (ArrayVariable)v;
                Variable variable;
                for(Iterator iterator = av.getIndicies().iterator(); iterator.hasNext(); write(av.get(variable)))
                    variable = (Variable)iterator.next();

            } else {
                owner.fileWriter.write(v.getStringValue());
            }
        }
    }

    public Variable getValue() {
        try {
            write(content.getValue());
        }
        catch(Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
        return new NullVariable();
    }

    FileWriterWrite(FileWriterInstance owner, Var content) {
        super();
        this.owner = owner;
        this.content = content;
    }
    
    private final FileWriterInstance owner;
    private final Var content;
}
