/*
 * Wraps a double as a script value, parsing it from text or from typed property boxes and
 * converting it to boolean, int and string on request; equals and hashCode use the raw double.
 */
package norrirel.core.framework.script.variable;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * Implementation of Variable for floating point values.
 *
 */
public class FloatingPointVariable extends Variable {

    /** Value of variable */
    private double value;

    /**
     * Create new FloatingPointVariable with 0 value.
     */
    public FloatingPointVariable() {
    }

    /**
     * Create new FloatingPointVariable with given value.
     * 
     * @param value
     */
    public FloatingPointVariable(Double value) {
        this.value = value;
    }

    /**
     * Create new FloatingPointVariable with given value.
     * 
     * @param value
     */
    public FloatingPointVariable(String value) {
        valueOf(value);
    }

    public void valueOf(String value) {
        try {
            // Any parse failure, including null or text like "abc", leaves 0.
            this.value = Double.parseDouble(value);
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
        // Nonzero is true, so 0.0 and -0.0 are false and NaN is true.
        return value != 0;
    }

    public int getIntegerValue() {
        // The cast truncates toward zero and saturates at the int range, e.g. -2.7 gives -2 and
        // 1e10 gives Integer.MAX_VALUE.
        return (int) value;
    }

    public double getDoubleValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    public void setValue(Variable value) {
        this.value = value.getDoubleValue();
    }

    public Variable getValue() {
        return this;
    }

    public String getName() {
        return "";
    }

    public Getter clone() {
        return new FloatingPointVariable(new Double(value));
    }

    @Override
    public int hashCode() {
        // Truncation gives 2.3 and 2.9 the same hash 2 while they stay unequal, which still agrees
        // with equals.
        return (int) value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FloatingPointVariable) {
            // Uses ==, so NaN never equals itself, while 0.0 and -0.0 are equal and both hash to
            // 0.
            return ((FloatingPointVariable) o).value == value;
        }
        return false;
    }
}
