/*
 * Keeps no state: every setter and parser is a no-op, it reads as true, 0 and "[object]", and
 * clone returns the same instance rather than a copy.
 */
package norrirel.core.framework.script.variable;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Placeholder for object values.
 *
 */
@Deprecated
public class ObjectVariable extends Variable {

    public String getName() {
        return "";
    }

    public void setValue(Variable value) {
    }

    public void valueOf(String value) {
    }

    public void valueOf(PropertyData propertyData) {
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

    /**
     * Unlike the other variable types this resolves to null, not to itself.
     */
    public Variable getValue() {
        return null;
    }

    public Getter clone() {
        return this;
    }
}
