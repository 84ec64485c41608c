package norrirel.core.framework.script.variable;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * Implementation of Variable for boolean values.
 *
 */
public class BooleanVariable extends Variable {

    /** Value of variable */
    private boolean value;

    /**
     * Create new BooleanVariable
     */
    public BooleanVariable() {
    }

    /**
     * Create new BooleanVariable with given value.
     * 
     * @param value Value of the variable
     */
    public BooleanVariable(boolean value) {
        this.value = value;
    }

    /**
     * Create new BooleanVariable with given value.
     * 
     * @param value Value will be converted to boolean if it is not already boolean
     */
    public BooleanVariable(String value) {
        valueOf(value);
    }

    /**
     * Set boolean value from string
     * @param value String to parse value from
     */
    public void valueOf(String value) {
        try {
            // parseBoolean gives true only for "true" in any letter case. Null and any other text
            // give false.
            this.value = Boolean.parseBoolean(value);
        } catch (Exception e) {
            this.value = false;
        }
    }

    /**
     * Set boolean value from property data stored in property box.
     * 
     * @param propertyData Property data to set value from
     */
    public void valueOf(PropertyData propertyData) {
        // A nonzero int is true, and a point is true unless it is at 0,0. Text is parsed as above,
        // and any other type or null is false.
        if (propertyData instanceof IntBox) {
            value = ((IntBox) propertyData).get()!=0;
        } else if (propertyData instanceof PointBox) {
            value = ((PointBox) propertyData).getX()!=0 || ((PointBox) propertyData).getY()!=0;
        } else if (propertyData instanceof StringBox) {
            valueOf(((StringBox) propertyData).get());
        } else if (propertyData instanceof BooleanBox) {
            value = ((BooleanBox) propertyData).get();
        } else {
            value = false;
        }
    }

    /**
     * {@inheritDoc }
     */
    public boolean getBooleanValue() {
        return value;
    }

    /**
     * {@inheritDoc }
     */
    public int getIntegerValue() {
        return (value ? 1 : 0);
    }

    /**
     * {@inheritDoc }
     */
    public double getDoubleValue() {
        return getIntegerValue();
    }

    /**
     * {@inheritDoc }
     */
    public String getStringValue() {
        return String.valueOf(value);
    }

    /**
     * {@inheritDoc }
     */
    public void setValue(Variable value) {
        // This takes the source's own truth value. For example, IntegerVariable 0 gives false, and
        // StringVariable "false" gives true because it is not empty.
        this.value = value.getBooleanValue();
    }

    /**
     * {@inheritDoc }
     */
    public Variable getValue() {
        return this;
    }

    /**
     * {@inheritDoc }
     */
    public String getName() {
        return "";
    }

    /**
     * {@inheritDoc }
     */
    public Getter clone() {
        return new BooleanVariable(value);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public int hashCode() {
        return (value ? 1 : 0);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean equals(Object o) {
        // Only another BooleanVariable can be equal, so true is not the same array index as
        // IntegerVariable 1.
        if (o instanceof BooleanVariable) {
            return ((BooleanVariable) o).value==value;
        }
        return false;
    }
}
