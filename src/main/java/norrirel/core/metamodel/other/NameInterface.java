/*
 * Contract for objects that expose a name and its Property.
 */
package norrirel.core.metamodel.other;

import norrirel.core.metamodel.Property;

public interface NameInterface {
  public String getName();
  public void setName( String name);
  public Property getNameProperty();
}
