/*
 * Wraps one boolean as property data, notifying the inherited listeners of each read through get
 * and each write through set. It writes itself as XML and reads the value back through the Loader
 * callbacks.
 */
package norrirel.core.metamodel.propertydata;

import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class BooleanBox extends PropertyData implements Loader {

  private boolean value;

  /**
   * Set to 1 when a value element starts, so setCharecters parses only text inside it.
   */
  private int status = 0;

  public BooleanBox() {
    this( false);
  }

  public BooleanBox( boolean value) {
    this.value = value;
  }
  
  public boolean equals(Object o)
  {
    if(o instanceof BooleanBox)
    {
      BooleanBox bb = (BooleanBox)o;
      return bb.value == value;
    }
    return false;
  }

  public void set( boolean value) {
    this.value = value;
    super.fireCheckPropertyDataListenersWrite();
  }

  public boolean get() {
    super.fireCheckPropertyDataListenersRead();
    return value;
  }

  public PropertyData copy() {
    return new BooleanBox( value);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append( "<propertyData type=\"BooleanBox\">");
    sb.append( "<value>");
    sb.append( value);
    sb.append( "</value>");
    sb.append( "</propertyData>");
    return sb.toString();
  }

  public Loader startElement( String elementName, Map attributes) {
    if ( elementName.equals( "value")) {
      status = 1;
    }
    return null;
  }

  public boolean endElement( String elementName) {
    return elementName.equals( "propertyData");
  }

  public void load( Loader sub) {
    // nothing to do
  }

  public void setCharecters( String value) {
    if ( status == 1) {
      // Boolean.parseBoolean yields true only for "true" in any case; every other text, including
      // null, gives false.
      this.value = Boolean.parseBoolean( value);
    }
  }

  /**
   * Assigns the field directly, so unlike set it notifies no write listeners.
   */
  public void setValue( Variable value) {
    this.value = value.getBooleanValue();
  }

  public String getName() {
    return "";
  }

  public Getter clone() {
    return new BooleanBox( value);
  }

  /**
   * Goes through get, so a script read notifies the read listeners.
   */
  public Variable getValue() {
    return new BooleanVariable(get());
  }

  public String getDescription() {
    return "[true | false]";
  }

  public void valueOf( PropertyData propertyData) {
    if ( propertyData instanceof BooleanBox) {
      // Reads the source through get and writes through set, so read listeners on the source and
      // write listeners here are both notified.
      BooleanBox bb = (BooleanBox) propertyData;
      set( bb.get());
    }
  }
}
