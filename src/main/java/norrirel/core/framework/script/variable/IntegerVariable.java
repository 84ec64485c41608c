/*
 * Wraps an int as a script value, parsing it from text or from typed property boxes and converting
 * it to boolean, double and string on request; equality and hashing use the int so instances work
 * as array index keys.
 */
package norrirel.core.framework.script.variable;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * Implementation of Variable for integer values.
 *
 */
public class IntegerVariable extends Variable {

    /** Value of variable */
    private int value;

    public IntegerVariable() {
    }

    public IntegerVariable(int value) {
        this.value = value;
    }
    
    public IntegerVariable(long value) {
        // The cast keeps only the low 32 bits, e.g. 4294967297L becomes 1.
        this.value = (int)value;
    }

    public IntegerVariable(String value) {
        valueOf(value);
    }

    public void valueOf(String value) {
        try {
            // Only plain integer text parses; "2.5", "abc" or null all leave 0.
            this.value = Integer.parseInt(value);
        } catch (Exception e) {
            this.value = 0;
        }
    }

    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof IntBox) {
            value = ((IntBox) propertyData).get();
        } else if (propertyData instanceof PointBox) {
            // Only the X coordinate is kept.
            value = ((PointBox) propertyData).getX();
        } else if (propertyData instanceof StringBox) {
            valueOf(((StringBox) propertyData).get());
        } else if (propertyData instanceof BooleanBox) {
            value = ((BooleanBox) propertyData).get() ? 1 : 0;
        } else {
            value = 0;
        }

    }

    public boolean getBooleanValue() {
        return value != 0;
    }

    public int getIntegerValue() {
        return value;
    }

    public double getDoubleValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    public void setValue(Variable value) {
        // Takes the other variable's integer form, e.g. an array yields its length and a
        // floating-point 2.9 yields 2.
        this.value = value.getIntegerValue();
    }

    public Variable getValue() {
        return this;
    }

    public String getName() {
        return "";
    }

    public Getter clone() {
        return new IntegerVariable(value);
    }

    @Override
    public int hashCode() {
        // The hash is the value itself, consistent with equals comparing only IntegerVariable
        // instances by value.
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntegerVariable) {
            return ((IntegerVariable) o).value == value;
        }
        return false;
    }
}
