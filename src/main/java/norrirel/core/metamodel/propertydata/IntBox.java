package norrirel.core.metamodel.propertydata;

import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

/**
 * Class representing one integer that can be stored in the <code>xml</code>
 * file.
 * 
 */
public class IntBox extends PropertyData implements Loader {

	/**
	 * The value of the <code>IntBox</code>.
	 */
	private int value;

	/**
	 * The status of the current loaded value.
	 */
	private int status = 0;

	/**
	 * Creates an <code>IntBox</code> for this value.
	 * 
	 * @param value
	 *            the initial value of the <code>IntBox</code>.
	 */
	public IntBox(int value) {
		set(value);
	}

	/**
	 * Compares this object to the specified object. The result is
	 * <code>true</code> if other is an <code>IntBox</code> object and has
	 * the same property value.
	 * 
	 * @param o
	 *            the object to refer with.
	 */
	public boolean equals(Object o) {
		if (o instanceof IntBox) {
			IntBox ib = (IntBox) o;
			return ib.value == this.value;
		}
		return false;
	}

	/**
	 * Sets the value of the <code>IntBox</code>.
	 * 
	 * @param value
	 *            the new value of the <code>IntBox</code>.
	 */
	public void set(int value) {
		this.value = value;
		// The value is stored before listeners run, so they observe the new value.
		super.fireCheckPropertyDataListenersWrite();
	}

	/**
	 * Returns the value of the <code>IntBox</code>.
	 * 
	 * @return the value of the <code>IntBox</code>.
	 */
	public int get() {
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
		sb.append("<propertyData type=\"IntBox\">");
		sb.append("<value>");
		// Decimal text that Integer.parseInt reads back in setCharecters.
		sb.append(this.value);
		sb.append("</value>");
		sb.append("</propertyData>");
		return sb.toString();
	}

	/**
	 * Creates a copy of this <code>IntBox</code> object.
	 * 
	 * @return a copy of this <code>IntBox</code> object.
	 * 
	 * @see PropertyData#copy()
	 */
	public PropertyData copy() {
		return new IntBox(this.value);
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
			// Direct field write, so no listeners fire. Text with surrounding spaces, such as "
			// 5", throws NumberFormatException.
			this.value = Integer.parseInt(value);
			status = 0;
		}
	}

	/**
	 * Sets the value of this IntBox to the integer value of the given variable.
	 */
	public void setValue(Variable variable) {
		// Writes the field directly, so set() and any subclass override of it are bypassed.
		this.value = variable.getIntegerValue();
	}

	/**
	 * Returns an empty string, since the wanted getter is this.
	 */
	public String getName() {
		return "";
	}

	/**
	 * Returns an (deep) clone of this IntBox.
	 */
	public Getter clone() {
		// Copies the field, not get(), so subclasses that compute get() are not reflected.
		return new IntBox(this.value);
	}

	/**
	 * Returns an <code>IntegerVariable</code> representing this value.
	 */
	public Variable getValue() {
		// Reads the field, not get(), so no read listeners fire and get() overrides are not used.
		return new IntegerVariable(this.value);
	}

	/**
	 * @see norrirel.core.framework.script.functions.Getter#getDescription()
	 */
	public String getDescription() {
		return "[x]";
	}

	/**
	 * Copies the value of the given Property Data to this box, if that's an
	 * IntBox.
	 */
	public void valueOf(PropertyData propertyData) {
		if (propertyData instanceof IntBox) {
			IntBox pb = (IntBox) propertyData;
			// Any IntBox subclass is accepted. Its field is copied, not its get() result.
			this.value = pb.value;
		}
	}

}
