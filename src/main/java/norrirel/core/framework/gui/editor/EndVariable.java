/*
 * Script value for an End: it shares the end's contains map and base, so it exposes the same named
 * functions, and both getGetter calls delegate to the end. Scalar conversions return constants
 * (true, 0 and "[object]"), setValue and valueOf ignore input, and clone asks the end for a new
 * wrapper.
 */
package norrirel.core.framework.gui.editor;

import java.util.List;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

class EndVariable extends Variable {

    private final End end;

    EndVariable(End end) {
        this.end = end;
        contains = end.getContains();
        base = end.getBase();
    }

    public String getName() {
        return "";
    }

    public void setValue(Variable v) {
    }

    public Getter clone() {
        return end.getValue();
    }

    public void valueOf(String s) {
    }

    public void valueOf(PropertyData pd) {
    }

    public boolean getBooleanValue() {
        return true;
    }

    public int getIntegerValue() {
        return 0;
    }

    public double getDoubleValue() {
        return 0;
    }

    public String getStringValue() {
        return "[object]";
    }

    public Variable getValue() {
        return this;
    }

    public Getter getGetter() {
        return end.getGetter();
    }

    public Getter getGetter(List<Token> idents) {
        return end.getGetter(idents);
    }

}
