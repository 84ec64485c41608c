/*
 * Script view of a RecordBox: it carries the box's field map and base, so field lookups through
 * this value reach the record's fields. Assignments and conversions from text are ignored, and
 * scalar reads give fixed results.
 */
package norrirel.core.metamodel.propertydata;

import java.util.List;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.Variable;

class RecordBoxValue
extends Variable {

    private final RecordBox owner;
    
    // shares the field map and base of the
    // owning RecordBox object.
    RecordBoxValue(RecordBox box) {
        this.owner = box;
        
        this.contains = this.owner.getContains();
        this.base = this.owner.getBase();
    }
    
    public String getName() {
        return "";
    }

    public void setValue(Variable value) {
    }

    /**
     * Cloning gives another view of the same box, not a copy of its fields.
     */
    public Getter clone() {
        return this.owner.getValue();
    }

    public void valueOf(String value) {
    }

    public void valueOf(PropertyData propertyData) {
    }

    /**
     * Scalar reads are constants: true, 0, 0 and a fixed marker text.
     */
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
        return this.owner.getGetter();
    }

    public Getter getGetter(List<Token> idents) {
        return this.owner.getGetter(idents);
    }
    
    // End of RecordBoxValue class
}
