/*
 * Holds a colour as four components for property data and converts it to and from an AWT Color, a
 * packed integer and an ARGB hex string. Reads through getColor and writes through setColor notify
 * the inherited listeners; the single-component setters do not. The hex string is what toString
 * writes inside a value element and what setCharecters parses back through the Loader callbacks.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Color;
import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class ColorBox extends PropertyData implements Loader {
  
  private int red;

  private int green;

  private int blue;

  private int alpha;

  private int status = 0;

  public ColorBox( Color color) {
    this( color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
  }

  public ColorBox( int r, int g, int b) {
    this( r, g, b, 255);
  }

  /**
   * Components are stored as given here; only the setters pass them through correct.
   */
  public ColorBox( int r, int g, int b, int a) {
    this.red = r;
    this.green = g;
    this.blue = b;
    this.alpha = a;
  }

  public ColorBox() {
    this( 0, 0, 0);
  }
  
  public boolean equals(Object o)
  {
    if(o instanceof ColorBox)
    {
      ColorBox cb = (ColorBox)o;
      return red == cb.red && green == cb.green && blue == cb.blue && alpha == cb.alpha; 
    }
    return false;
  }

  public Color getColor() {
    super.fireCheckPropertyDataListenersRead();
    return new Color( red, green, blue, alpha);
  }

  /**
   * Clamps into 0 to 255, for example -5 becomes 0 and 300 becomes 255.
   */
  protected int correct( int value) {
    if ( value < 0) {
      return 0;
    }
    if ( value > 255) {
      return 255;
    }
    return value;
  }

  public void setRed( int r) {
    this.red = correct( r);
  }

  public void setGreen( int g) {
    this.green = correct( g);
  }

  public void setBlue( int b) {
    this.blue = correct( b);
  }

  public void setAlpha( int a) {
    this.alpha = correct( a);
  }

  public void setColor( Color color) {
    setRed( color.getRed());
    setGreen( color.getGreen());
    setBlue( color.getBlue());
    setAlpha( color.getAlpha());
    // Listeners are notified once, after all four components are set.
    super.fireCheckPropertyDataListenersWrite();
  }

  public int getRed() {
    return red;
  }

  public int getGreen() {
    return green;
  }

  public int getBlue() {
    return blue;
  }

  public int getAlpha() {
    return alpha;
  }

  /**
   * Index 0 to 3 gives red, green, blue, alpha; any other index gives 0.
   */
  public int get( int index) {
    switch ( index) {
      case 0:
        return red;
      case 1:
        return green;
      case 2:
        return blue;
      case 3:
        return alpha;
    }
    return 0;
  }

  public PropertyData copy() {
    return new ColorBox( red, green, blue, alpha);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append( "<propertyData type=\"ColorBox\">");
    sb.append( "<value>");
    Color c = getColor();
    // Writes alpha, red, green, blue as two hex digits each, padding values under 16 with a zero,
    // so opaque red gives ffff0000; getColor here also notifies read listeners.
    for ( int component : new int[] { c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue() }) {
      if ( component < 16) {
        sb.append( '0');
      }
      sb.append( Integer.toString( component, 16));
    }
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
    // Nothing to do...
  }

  public void setCharecters( String value) {
    if ( status == 1) {
      // Parsed as a long because eight hex digits such as ffff0000 can exceed the int range; alpha
      // comes from bits 24 to 31, and text that is not hex throws NumberFormatException.
      long argb = Long.parseLong( value, 16);
      Color color = new Color( (int) (( argb >> 16) & 0xFF), (int) (( argb >> 8) & 0xFF), (int) ((argb >> 0) & 0xFF), (int) (( argb >> 24) & 0xFF));
      setColor( color);
      // Cleared so later text outside a value element is ignored.
      status = 0;
    }
  }

  public void setValue(Variable value)
  {
    if(value instanceof StringVariable)
    {
      // Forcing status to 1 lets a string be parsed as hex outside XML loading.
      status = 1;
      setCharecters( value.getStringValue());
    }
    else
    {
      // Color(int) reads only the low 24 bits as RGB and makes the colour opaque.
      setColor(new Color(value.getIntegerValue()));
    }
  }

  public String getName()
  {
    return "";
  }

  public Getter clone()
  {
    return new ColorBox(getColor());
  }

  public Variable getValue()
  {
    // Packs ARGB into one int; an alpha above 127 makes the result negative.
    return new IntegerVariable(alpha << 24 | red << 16 | green << 8 | blue);
  }

  public String getDescription()
  {
    return "[R,G,B,A]";
  }

  /**
   * Copies the fields directly, without clamping or notifying listeners.
   */
  public void valueOf( PropertyData propertyData)
  {
    if(propertyData instanceof ColorBox)
    {
      ColorBox cb = (ColorBox)propertyData;
      red = cb.red;
      green = cb.green;
      blue = cb.blue;
      alpha = cb.alpha;
    }
  }
}
