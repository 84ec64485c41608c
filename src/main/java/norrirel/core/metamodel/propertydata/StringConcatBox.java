package norrirel.core.metamodel.propertydata;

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
}
