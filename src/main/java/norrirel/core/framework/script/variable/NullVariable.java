/*
 * Represents the absence of a value: it ignores every assignment and parse, reads as false, 0 and
 * the text "null", and all instances are equal with hash 0, so any one can stand for another.
 */
package norrirel.core.framework.script.variable;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Implementation of Variable for null.
 *
 */
public class NullVariable extends Variable {

    public NullVariable() {
    }

    public void valueOf(String value) {
    }

    public void valueOf(PropertyData propertyData) {
    }

    public boolean getBooleanValue() {
        return false;
    }

    public int getIntegerValue() {
        return 0;
    }

    public double getDoubleValue() {
        return 0;
    }

    public String getStringValue() {
        return "null";
    }

    /**
     * Assignments are dropped, so the instance stays null.
     */
    public void setValue(Variable value) {
    }

    public Variable getValue() {
        return this;
    }

    public String getName() {
        return "";
    }

    public Getter clone() {
        return new NullVariable();
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof NullVariable);
    }
}
