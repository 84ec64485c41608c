package norrirel.core.metamodel.propertydata;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

public class StringConcatBox
extends StringBox {

    private Object[] subStrings;
    
	public StringConcatBox(Object[] subStrings) {
		super("");
        this.subStrings = subStrings;
	}

	/**
	 * Built from the parts on every call. StringBox parts are read through get, which fires their
	 * read listeners, and other parts through string conversion.
	 */
	public String get() {
        StringBuffer out = new StringBuffer();
        for (Object o:this.subStrings) {
            if (o instanceof StringBox) {
                out.append(((StringBox)o).get());
            } else {
                out.append(o);
            }
        }
		return out.toString();
	}

	/**
	 * A detached StringBox holding the current text; it no longer follows the parts.
	 */
	public PropertyData copy() {
		return new StringBox(get());
	}

	public Getter clone() {
		return copy();
	}

	public Variable getValue() {
		return new StringVariable(get());
	}

	/**
	 * Saved as a StringBox with the current text.
	 */
	public String toString() {
		return copy().toString();
	}
}
