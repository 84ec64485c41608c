/*
 * Holds an anchor on a RectBox as property data: a Type chooses whether the anchor is an
 * AnchorCenter or an AnchorOnRect, and point and normal-vector queries go to that anchor. The
 * rectangle is kept here and passed to the anchor whenever it changes, so both refer to the same
 * RectBox. The box writes itself as XML in toString and reads back only the anchor type through
 * the Loader callbacks, which rebuild the anchor on the current rectangle.
 */
package norrirel.core.metamodel.propertydata;

import java.io.Serializable;
import java.util.Map;

import norrirel.core.framework.gui.editor.anchor.AnchorCenter;
import norrirel.core.framework.gui.editor.anchor.AnchorInterface;
import norrirel.core.framework.gui.editor.anchor.AnchorOnRect;
import norrirel.core.framework.other.NormalVector;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class AnchorBox extends PropertyData implements AnchorInterface, Loader {
  
  /**
   * Defines the type of the anchor box.
   */
  public static final class Type implements Serializable , Comparable {
    
    public static final Type CENTER = new Type( "CENTER", 0);
    public static final Type ON_RECT = new Type( "ON_RECT", 1);
    private static final Type[] VALUES = (new Type[] {
        CENTER, ON_RECT
    });
    private final String enumName;
    private final int enumOrdinal;
    
    private Type( String name, int ordinal) {
      enumName = name;
      enumOrdinal = ordinal;
    }
    
    // a subclass of Type reports Type as its declaring class
    public final Class<Type> getDeclaringClass() {
      Class clazz = getClass();
      Class zuper = clazz.getSuperclass();
      return zuper != Object.class ? zuper : clazz;
    }
    
    public final String name() {
      return enumName;
    }
    
    public final int ordinal() {
      return enumOrdinal;
    }
    
    public String toString() {
      return enumName;
    }
    
    public final boolean equals( Object obj) {
      return this == obj;
    }
    
    public final int hashCode() {
      return System.identityHashCode(this);
    }
    
    protected final Object clone() throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
    }
    
    public int compareTo( Object object) {
      return compareTo((Type) object);
    }
    
    /**
     * Orders by ordinal, so CENTER against ON_RECT gives 0 - 1 = -1.
     */
    public int compareTo( Type type) {
      return enumOrdinal - type.enumOrdinal;
    }
    
    /**
     * Matches the exact, case-sensitive constant name; any other string throws
     * IllegalArgumentException.
     */
    public static Type valueOf( String name) {
      for ( Type type : VALUES) {
        if ( type.enumName.equals( name)) {
          return type;
        }
      }
      throw new IllegalArgumentException( "No constant " + name);
    }
    
    /**
     * Returns a clone so callers cannot change the shared VALUES array.
     */
    public static final Type[] values() {
      return VALUES.clone();
    }
    
  }
  
  private RectBox main;
  
  private AnchorInterface anchor;
  
  /**
   * setMain runs first so that setType builds the anchor on the given rectangle; while anchor is
   * still null, setMain only stores it.
   */
  public AnchorBox( RectBox main, Type type) {
    setMain(main);
    setType(type);
  }
  
  public AnchorBox( Type type) {
    this(null, type);
  }
  
  /**
   * Equal when both rectangles and both anchors are equal, with two nulls counting as equal.
   */
  public boolean equals( Object o) {
    if ( o instanceof AnchorBox) {
      AnchorBox ab = (AnchorBox) o;
      if ( main == null) {
        if ( ab.main != null) {
          return false;
        }
      } else {
        if ( !main.equals(ab.main)) {
          return false;
        }
      }
      if ( anchor == null) {
        if ( ab.anchor != null) {
          return false;
        }
      } else {
        return anchor.equals(ab.anchor);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Keeps the current anchor when the type is unchanged; otherwise replaces it with a fresh anchor
   * of the new kind built on main.
   */
  public void setType( Type type) {
    if ( type != null && type.equals(getType())) {
      return;
    }
    if ( type.equals(Type.CENTER)) {
      anchor = new AnchorCenter( main);
    } else if ( type.equals(Type.ON_RECT)) {
      anchor = new AnchorOnRect( main);
    }
  }
  
  /**
   * Derives the type from the anchor's class; null when there is no anchor.
   */
  public Type getType() {
    if ( anchor instanceof AnchorOnRect) {
      return Type.ON_RECT;
    }
    if ( anchor instanceof AnchorCenter) {
      return Type.CENTER;
    }
    return null;
  }
  
  public AnchorInterface getAnchor() {
    return anchor;
  }
  
  public void setMain( RectBox main) {
    this.main = main;
    if ( anchor != null) {
      anchor.setMain(main);
    }
  }
  
  public PointBox getPoint() {
    if ( anchor == null) {
      return null;
    }
    return anchor.getPoint();
  }
  
  public NormalVector getNormalVector() {
    if ( anchor == null) {
      return null;
    }
    return anchor.getNormalVector();
  }
  
  /**
   * The copy shares this box's RectBox but gets a new anchor of the same type.
   */
  public PropertyData copy() {
    return new AnchorBox( main, getType());
  }
  
  /**
   * Only the anchor type is written, with CENTER spelled ON_CENTER; setCharecters maps that
   * spelling back, so the pair round-trips.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append( "<propertyData type=\"AnchorBox\">");
    if ( anchor instanceof AnchorOnRect) {
      sb.append( "<type>ON_RECT</type>");
    }
    if ( anchor instanceof AnchorCenter) {
      sb.append( "<type>ON_CENTER</type>");
    }
    sb.append( "</propertyData>");
    return sb.toString();
  }
  
  /**
   * No nested element needs its own loader, so every start tag returns null.
   */
  public Loader startElement( String elementName, Map attributes) {
    return null;
  }
  
  /**
   * True only at the closing propertyData tag that toString writes.
   */
  public boolean endElement( String elementName) {
    return elementName.equals( "propertyData");
  }
  
  public void load( Loader sub) {
    // nothing to do
  }
  
  public void setCharecters( String value) {
    if ( "ON_RECT".equals( value)) {
      setType( Type.ON_RECT);
    }
    if ( "ON_CENTER".equals( value)) {
      setType( Type.CENTER);
    }
  }
  
  public void setValue( Variable value) {
    // not settable
  }
  
  public String getName() {
    return "";
  }
  
  public Getter clone() {
    return null;
  }
  
  public Variable getValue() {
    return null;
  }
  
  public String getDescription() {
    return "A";
  }
  
  /**
   * The type is set before main, so the rectangle is then passed to whichever anchor setType left
   * in place.
   */
  public void valueOf( PropertyData propertyData) {
    if ( propertyData instanceof AnchorBox) {
      AnchorBox ab = (AnchorBox) propertyData;
      setType( ab.getType());
      setMain(ab.main);
    }
  }
  
}
