package norrirel.core.framework.script.variable;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Variable represents any basic value like int, double, string, boolean.
 *
 */
public abstract class Variable extends Getter {

    /** Create new Variable */
    public Variable() {
    }

    /**
     * Create new Variable with given value.
     * Result depends on real type of this Variable.
     *
     * @param value String to parse value from
     * @see Variable#valueOf (java.lang.String)
     */
    public Variable(String value) {
        // This calls the subclass's valueOf before the subclass's field initializers run, so any
        // field set there must have no initializer or it is reset afterwards. Each subclass
        // decides how unparseable text is handled, and those here fall back to 0 or false.
        valueOf(value);
    }

    /**
     * Convert string to value. Result depends on real type of this Variable.
     *
     * @param value String to parse value from
     */
    public abstract void valueOf(String value);

    /**
     * Convert property data object from property box to our value.
     * Result depends on real type of this Variable.
     *
     * @param propertyData
     */
    public abstract void valueOf(PropertyData propertyData);

    /**
     * Return the primitive boolean value of this object.
     * @return The primitive boolean value of this object.
     */
    public abstract boolean getBooleanValue();

    /**
     * Return the primitive integer value of this object.
     * @return The primitive integer value of this object.
     */
    public abstract int getIntegerValue();

    /**
     * Return the primitive double value of this object.
     * @return The primitive double value of this object.
     */
    public abstract double getDoubleValue();

    /**
     * Return the primitive String value of this object.
     * @return The primitive String value of this object.
     */
    public abstract String getStringValue();
}
