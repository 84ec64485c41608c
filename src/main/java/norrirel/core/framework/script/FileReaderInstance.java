/*
 * Script object for an open file reader. Its constructor registers the methods close, read,
 * readLine and skip(i) in the inherited contains map. Each method is a UserFunction whose body
 * runs one Term that works on this instance's readers. The Variable conversions are fixed stubs,
 * so the object behaves as an opaque value that is true and prints as "[object]".
 */
package norrirel.core.framework.script;

import java.io.BufferedReader;
import java.io.FileReader;

import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

class FileReaderInstance extends Variable
{

    /**
     * Ignored, so the object cannot be overwritten through setValue.
     */
    public void setValue(Variable var) {
    }

    /**
     * Returns this instance, so a clone is the same object and shares the same pair of open
     * readers.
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

    FileReaderInstance(FileReaderConstructor owner, BufferedReader reader, FileReader fr) {
        super();
        bufferedReader = reader;
        fileReader = fr;
        IdentToken close_str = new IdentToken("close");
        contains.put(close_str.toString(), new UserFunction(close_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new FileReaderClose(this)
        }))));
        IdentToken read_str = new IdentToken("read");
        contains.put(read_str.toString(), new UserFunction(read_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new FileReaderRead(this)
        }))));
        IdentToken readLine_str = new IdentToken("readLine");
        contains.put(readLine_str.toString(), new UserFunction(readLine_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new FileReaderReadLine(this)
        }))));
        // The same Var object is both the skip parameter and the argument that FileReaderSkip
        // reads, which is how the call's count reaches the term.
        Var var = new Var("i");
        IdentToken skip_str = new IdentToken("skip");
        contains.put(skip_str.toString(), new UserFunction(skip_str, owner.code.getList(new Object[] {
            var
        }), new Block(owner.code.getList(new Object[] {
            new FileReaderSkip(this, var)
        }))));
    }

    /**
     * Package-visible so the close, read, readLine and skip terms can reach them through their
     * owner reference.
     */
    final BufferedReader bufferedReader;
    final FileReader fileReader;
}
