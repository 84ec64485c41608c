/*
 * Builds the script object that FileWriterConstructor returns. Its constructor puts three
 * UserFunctions into the inherited contains map, each with a body of one Term that writes to or
 * closes the writer held here. The Variable conversions are fixed stubs, so the object acts as an
 * opaque value that is true, prints as "[object]" and ignores assignment.
 */
package norrirel.core.framework.script;

import java.io.FileWriter;

import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Script object wrapping a file opened for writing, with the methods close, write(i) and
 * writeln(i) that all share one writer.
 */
class FileWriterInstance extends Variable
{

    public void setValue(Variable var) {
    }

    /**
     * Returns this instance, so a clone shares the same open writer.
     */
    public Getter clone() {
        return this;
    }

    public String getName() {
        return "";
    }

    public void valueOf(String value) {
    }

    public void valueOf(PropertyData val) {
    }

    public boolean getBooleanValue() {
        return true;
    }

    public int getIntegerValue() {
        return 0;
    }

    public double getDoubleValue() {
        return 0.0D;
    }

    public String getStringValue() {
        return "[object]";
    }

    public Variable getValue() {
        return this;
    }

    FileWriterInstance(FileWriterConstructor owner, FileWriter fw) {
        super();
        fileWriter = fw;
        IdentToken close_str = new IdentToken("close");
        contains.put(close_str.toString(), new UserFunction(close_str, owner.predefinedCode.getList(new Object[0]), new Block(owner.predefinedCode.getList(new Object[] {
            new FileWriterClose(this)
        }))));
        // The same Var is both the write parameter and the value that FileWriterWrite reads, which
        // carries the call's argument to the term.
        Var writeArg = new Var("i");
        IdentToken write_str = new IdentToken("write");
        contains.put(write_str.toString(), new UserFunction(write_str, owner.predefinedCode.getList(new Object[] {
            writeArg
        }), new Block(owner.predefinedCode.getList(new Object[] {
            new FileWriterWrite(this, writeArg)
        }))));
        // Declared final because the anonymous Term below reads it; it is a separate Var from the
        // one write uses.
        final Var writelnArg = new Var("i");
        IdentToken writeln_str = new IdentToken("writeln");
        contains.put(writeln_str.toString(), new UserFunction(writeln_str, owner.predefinedCode.getList(new Object[] {
            writelnArg
        }), new Block(owner.predefinedCode.getList(new Object[] { new Term() {
            public Variable getValue() {
                try {
                    // Unlike write, every argument goes through getStringValue, so an integer is
                    // written as its string value rather than as a single character code, and a
                    // line feed is appended.
                    fileWriter.write(writelnArg.getValue().getStringValue() + "\n");
                    // Returns script null directly, as close and write do.
                    return new NullVariable();
                } catch (Exception e) {
                    throw new ThrowException(new StringVariable(e.getMessage()));
                }
            }
        }}))));
    }

    /**
     * Package-visible because the method Terms reach it through their owner reference.
     */
    final FileWriter fileWriter;
}
