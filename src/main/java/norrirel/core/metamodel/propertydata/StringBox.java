/*
 * Text property that saves itself as an escaped XML propertyData element and reloads from the same
 * shape through the Loader callbacks. set and get notify the write and read listeners, while
 * setValue, valueOf and getValue change or hand out the text without notifying anyone. Loading
 * clears the text at the value start tag, appends each chunk of character data while inside it,
 * and ends at the closing propertyData tag.
 */
package norrirel.core.metamodel.propertydata;

import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class StringBox
extends PropertyData
implements Loader {

    private String data;

    public StringBox(String data) {
	    this.data = data;
    }
    
    public boolean equals(Object o) {
        if (o instanceof StringBox) {
            StringBox sb = (StringBox)o;
            return sb.data.equals(this.data);
        } else {
            return false;
        }
    }
    
    /**
     * The text is stored before the write listeners run, so a listener that reads it sees the new
     * value.
     */
    public void set(String data) {
        this.data = data;
        super.fireCheckPropertyDataListenersWrite();
    }
    
    /**
     * The read listeners run before the text is returned, so a listener that changes the text
     * affects this result.
     */
    public String get() {
        super.fireCheckPropertyDataListenersRead();
        return this.data;
    }

    public static String encode(String data) {
        String out;
        // The ampersand is replaced first. Otherwise the ampersands in entities added by the later
        // replacements would be escaped again. A missing name is written as the text "null".
        out = String.valueOf(data).replaceAll("&", "&amp;");
        out = out.replaceAll("<", "&lt;");
        out = out.replaceAll(">", "&gt;");
        out = out.replaceAll("\"", "&quot;");
        out = out.replaceAll("'", "&apos;");
        return out;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<propertyData type=\"StringBox\">");
        
        sb.append("<value>");
        sb.append(this.encode(this.data));
        sb.append("</value>");
        
        sb.append("</propertyData>");
        return sb.toString();
    }

    public PropertyData copy() {
        return new StringBox(this.data);
    }

    private int status = 0;
    public Loader startElement(String name, @SuppressWarnings("unchecked") Map attributes) {
        // Clearing here keeps text from the constructor or from an earlier load out of the loaded
        // value.
        if (name.equals("value")) {
            this.status = 1;
            this.data = "";
        }
        
        return null;
    }

    public boolean endElement(String name) {
        if (name.equals("value")) {
            this.status = 0;
        }
        
        // Returns true only for the closing propertyData tag; a closing value tag only ends text
        // collection.
        return name.equals("propertyData");
    }

    public void load(Loader sub) {
    }

    public void setCharecters(String value) {
        // character data may come in several parts, so it is appended
        if (this.status == 1) {
            this.data = new StringBuffer().
            	append(this.data).
            	append(value).toString();
        }
    }

    public void setValue(Variable variable) {
        this.data = variable.getStringValue();
    }

    public String getName() {
        return "";
    }
    
    public Getter clone() {
        return new StringBox(String.valueOf(this.data));
    }

    public Variable getValue() {
        return new StringVariable(this.data);
    }

    public String getDescription() {
        return "\"...\"";
    }

    /**
     * Shares the other box's string. Strings are immutable, so a later set on either box leaves
     * the other unchanged.
     */
    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof StringBox) {
            StringBox sb = (StringBox)propertyData;
            this.data = sb.data;
        }
    }
    
    //End of StringBox class
}
