/*
 * Dash pattern property for drawing. It holds an array of floats parsed from text such as "4,2"
 * and turns it into a BasicStroke with round caps and joins, or into a plain solid stroke when no
 * pattern is set. Text comes in through set, setValue or the XML loader and goes out through
 * getAsString or the saved propertyData element, both as comma-separated numbers. A null array
 * means no pattern, and any text that fails to parse produces it.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.BasicStroke;
import java.util.Arrays;
import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class StrokeBox
extends PropertyData
implements Loader {

    /**
     * Instance represents set of positive numbers
     * for stroke dashes. Set is parameter of BasicStroke
     * constructor.
     */
    private float[] data;
    
    public StrokeBox() {
        super();
    }
    public StrokeBox(String data) {
        this.set(data);
    }
    
    public StrokeBox(float[] data) {
        this.data = data;
    }
    
    /**
     * Two StrokeBox are equal when has same float list.
     */
    public boolean equals(Object o) {
        if (o instanceof StrokeBox) {
            StrokeBox sb = (StrokeBox)o;
            if (this.data == null) {
                return sb.data == null;
            }
            return Arrays.equals(this.data, sb.data);
        } else {
            return false;
        }
    }
    
    public BasicStroke getBasicStroke() {
        return this.getBasicStroke(1);
    }
    
    public BasicStroke getBasicStroke(int width) {
        super.fireCheckPropertyDataListenersRead();
        // A null pattern falls back to a solid stroke of the given width. Otherwise the dash phase
        // is 0 and the miter limit is 1.
        if (this.data == null) {
            return new BasicStroke(width);
        }
        return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, this.data, 0.0f);
    }
    
    /**
     * Parsing appends to data, so it starts from an empty array. Any exception, such as
     * Float.parseFloat rejecting an empty string, leaves data null. The write listeners run in
     * either case. For example, "4,2" gives [4.0, 2.0], while "", "4," or "4;2" give null.
     */
    public void set(String data) {
        this.data = new float[0];
        try {
            this.parseFirst(data);
        } catch (Exception e) {
            this.data = null;
        }
        super.fireCheckPropertyDataListenersWrite();
    }
    
    private void append(float f) {
        float [] n = new float[this.data.length+1];
        int i;
        for (i=0;i<this.data.length;i++) {
            n[i] = this.data[i];
        }
        n[i] = f;
        this.data = n;
    }
    
    /**
     * Takes the leading run of digits and dots. A sign, space or comma ends it, so "-1" yields an
     * empty prefix and the parse fails.
     */
    private String readFloat(String data) {
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<data.length();i++) {
            char c = data.charAt(i);
            if ((c >= '0' && c <= '9') || (c == '.')) {
                sb.append(c);
            } else {
                break;
            }
        }
        return sb.toString();
    }
    
    private void parseFirst(String data) {
        // first float
        String f = this.readFloat(data);
        data = data.substring(f.length());
        this.append(Float.parseFloat(f));
        if (data.length() == 0) {
            return;
        }
        // remaining terms
        this.parseNext(data);
    }
    
    /**
     * Each call consumes one comma and one number, then recurses on the rest, so the depth equals
     * the number of terms after the first.
     */
    private void parseNext(String data) {
        // Term separator with a comma 
        if (data.charAt(0) != ',') {
            throw new RuntimeException("Parse error (StrokeBox - rule A)");
        }
        data = data.substring(1);
        // next float
        String f = this.readFloat(data);
        data = data.substring(f.length());
        this.append(Float.parseFloat(f));
        if (data.length() == 0) {
            return;
        }
        // remaining terms
        this.parseNext(data);
    }
    
    /**
     * Floats use Java's default float text, so [4, 2] comes out as "4.0,2.0", which set reads back
     * to the same array.
     */
    public String getAsString() {
        StringBuffer sb = new StringBuffer();
        if (this.data != null) {
            for (int i=0;i<this.data.length;i++) {
                if (i>0) {
                    sb.append(',');
                }
                sb.append(this.data[i]);
            }
        }
        return sb.toString();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<propertyData type=\"StrokeBox\">");
        if (this.data != null) {
            sb.append("<value>");
            for (int i=0;i<this.data.length;i++) {
                if (i>0) {
                    sb.append(',');
                }
                sb.append(this.data[i]);
            }
            sb.append("</value>");
        } else {
            // A null pattern is saved as an empty value element.
            sb.append("<value/>");
        }
        sb.append("</propertyData>");
        return sb.toString();
    }

    /**
     * The copy shares this array. Nothing here writes into an existing array, because set, append
     * and valueOf each install a new one.
     */
    public PropertyData copy() {
        return new StrokeBox(this.data);
    }
    
    private int status = 0;
    public Loader startElement(String name, @SuppressWarnings("unchecked") Map attributes) {
        if (name.equals("value")) {
            this.status = 1;
        }
        return null;
    }

    public boolean endElement(String name) {
        return name.equals("propertyData");
    }

    public void load(Loader sub) {
    }

    /**
     * Text counts only in the first call after a value start tag, because status drops back to 0
     * once that text is parsed.
     */
    public void setCharecters(String value) {
        if (this.status == 1) {
            this.set(value);
            this.status = 0;
        }
    }

    /**
     * A NullVariable clears the pattern, because set("") fails to parse and leaves data null.
     */
    public void setValue(Variable variable) {
        if (variable instanceof NullVariable) {
            this.set("");
        } else {
            this.set(variable.getStringValue());
        }
    }

    public String getName() {
        return "";
    }
    
    public Getter clone() {
        return new StrokeBox(this.getAsString());
    }

    public Variable getValue() {
        return new StringVariable(this.getAsString());
    }

    public String getDescription() {
        return "stroke";
    }

    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof StrokeBox) {
            StrokeBox sb = (StrokeBox)propertyData;
            this.data = sb.data == null ? null : sb.data.clone();
        }
    }
}
