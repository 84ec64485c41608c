package norrirel.core.metamodel.propertydata;

import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

/**
 * Class representing one double that can be stored in the <code>xml</code>
 * file.
 * 
 */
public class FloatingPointBox extends PropertyData implements Loader {

	/**
	 * The value of the <code>FloatingPointBox</code>.
	 */
	private double value;

	/**
	 * The status of the current loaded value.
	 */
	private int status = 0;

	/**
	 * Creates a <code>FloatingPointBox</code> for this value.
	 * 
	 * @param value
	 *            the initial value of the <code>FloatingPointBox</code>.
	 */
	public FloatingPointBox(double value) {
		set(value);
	}

	/**
	 * Compares this object to the specified object. The result is
	 * <code>true</code> if other is a <code>FloatingPointBox</code> object
	 * and has the same property value.
	 * 
	 * @param o
	 *            the object to refer with.
	 */
	public boolean equals(Object o) {
		// Uses ==, so a box holding NaN never equals itself, while 0.0 and -0.0 compare equal.
		if (o instanceof FloatingPointBox) {
			FloatingPointBox fpb = (FloatingPointBox) o;
			return fpb.value == this.value;
		}
		return false;
	}

	/**
	 * Sets the value of the <code>FloatingPointBox</code>.
	 * 
	 * @param value
	 *            the new value of the <code>FloatingPointBox</code>.
	 */
	public void set(double value) {
		this.value = value;
		// The value is stored before listeners run, so they observe the new value.
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Returns the value of the <code>FloatingPointBox</code>.
	 * 
	 * @return the value of the <code>FloatingPointBox</code>.
	 */
	public double get() {
		super.fireCheckPropertyDataListenersRead();
		return this.value;
	}

	/**
	 * Determines the representation that can be stored in the <code>xml</code>
	 * file.
	 * 
	 * @return the representation that can be stored in the <code>xml</code>
	 *         file.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("<propertyData type=\"FloatingPointBox\">");
		sb.append("<value>");
		// Written in Double's string form, for example 1.5E10 or NaN, which Double.parseDouble in
		// setCharecters reads back.
		sb.append(this.value);
		sb.append("</value>");
		sb.append("</propertyData>");
		return sb.toString();
	}

	/**
	 * Creates a copy of this <code>FloatingPointBox</code> object.
	 * 
	 * @return a copy of this <code>FloatingPointBox</code> object.
	 * 
	 * @see PropertyData#copy()
	 */
	public PropertyData copy() {
		return new FloatingPointBox(this.value);
	}

	/**
	 * This is a part of the interface Loader.
	 * 
	 * @param name
	 *            the name of the element being started.
	 * @param attributes
	 *            the attributes of the start tag.
	 * 
	 * @return <code>null</code>.
	 */
	public Loader startElement(String name, Map attributes) {
		if (name.equals("value")) {
			// Arms setCharecters. It resets status to 0, so only the first text chunk after a
			// value tag is parsed.
			status = 1;
		}
		return null;
	}

	/**
	 * This is a part of the interface Loader.
	 * 
	 * @param name
	 *            the name of the element that ends here.
	 * 
	 * @return <code>true</code> if the name of the end tag is equal to
	 *         <code>"propertyData"</code> and false if not.
	 */
	public boolean endElement(String name) {
		return name.equals("propertyData");
	}

	/**
	 * This is a part of the interface Loader. If any sub nodes has been
	 * loaded.
	 * 
	 * @param sub
	 *            the sub loader that has been already loaded.
	 */
	public void load(Loader sub) {
		// The loader doesn't handle sub nodes.
	}

	/**
	 * This is a part of the interface Loader.
	 * 
	 * @param value
	 *            the charecters from the current node.
	 */
	public void setCharecters(String value) {
		if (status == 1) {
			// Assigns the field directly, so no write listeners fire while loading. Non-numeric
			// text throws NumberFormatException.
			this.value = Double.parseDouble(value);
			status = 0;
		}
	}

	/**
	 * Sets the value of this box to the value of the given variable.
	 */
	public void setValue(Variable variable) {
		// Bypasses set(), so no write listeners fire.
		this.value = variable.getDoubleValue();
	}

	/**
	 * Returns an empty string, since the wanted getter is this.
	 */
	public String getName() {
		return "";
	}

	/**
	 * Returns an (deep) clone of this FloatingPointBox.
	 */
	public Getter clone() {
		return new FloatingPointBox(this.value);
	}

	/**
	 * Returns a <code>FloatingPointVariable</code> representing the internal
	 * value.
	 * 
	 * @return a <code>FloatingPointVariable</code> representing the internal
	 *         value.
	 */
	public Variable getValue() {
		return new FloatingPointVariable(new Double(this.value));
	}

	/**
	 * @see norrirel.core.framework.script.functions.Getter#getDescription()
	 */
	public String getDescription() {
		return "[x.]";
	}

	/**
	 * Sets the value of this box to the value of the given property data.
	 */
	public void valueOf(PropertyData propertyData) {
		if (propertyData instanceof FloatingPointBox) {
			FloatingPointBox fpb = (FloatingPointBox) propertyData;
			// Other box types are ignored, and no listeners are notified.
			this.value = fpb.value;
		}
	}

}
