/*
 * Keeps a set of Property objects for a WITH-type object and hands them out sorted by name. When a
 * property is added, each PropertyDataControler listener on its data is pointed at this container.
 * The property is registered in contains by name if it is a Getter, and the graph is added as a
 * check listener. Removal only drops the property from the set and removes the graph listener.
 * getValue wraps the container in a WithPropertyVariable that shares its contains and base, so
 * script code reads properties through it.
 */
package norrirel.core.metamodel;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.other.Sorter;
import norrirel.core.metamodel.propertydata.CheckPropertyDataListener;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.PropertyDataControler;

/**
 * Základní třída obsahující property. Konkrétní modely se s ní setkat nemohou.
 * Jsou jí používány jako základní třída objektů typu WITH.
 */
public class WithProperty
  extends Object
  implements PropertiesContainerInterface {

  /**
   * Unordered HashSet, so index-based access re-sorts by name on every call.
   */
  protected Set<Property>  properties;

  /**
   * Základní konstruktor třídy WithProperty. WithProperty je základní třída
   * objektů typu WITH.
   *
   * @param graph
   * Graf, k němuž WithProperty patří.
   */
  public WithProperty(Graph graph) {
    super(graph);
    properties = new HashSet<Property>();
  }

  /**
   * Objects that are not a Property are ignored without error.
   */
  public void add(java.lang.Object object) {
    if (object instanceof Property) {
      Property p = (Property)object;
      properties.add(p);
      PropertyData pd = p.getData();
      if (null != pd) {
        for (CheckPropertyDataListener cpdl : pd.getCheckPropertyDataListeners()) {
          if (cpdl instanceof PropertyDataControler) {
            PropertyDataControler pdc = (PropertyDataControler)cpdl;
            pdc.setThis(this);
          }
        }
      }
      // Only properties that also implement Getter become readable by name through contains.
      if (object instanceof Getter) {
        contains.put(p.getName(), (Getter)object);
      }
      if (null != pd) {
        pd.addCheckPropertyDataListener(getGraph());
      }
    }
  }

  /**
   * Leaves the contains entry and any controller's setThis target unchanged.
   */
  public void remove(java.lang.Object object) {
    if (object instanceof Property) {
      properties.remove(object);
      PropertyData pd = ((Property)object).getData();
      if (null != pd) {
        pd.removeCheckPropertyDataListener(getGraph());
      }
    }
  }

  public int getCountOfProperties()
  {
    if (properties == null)
      return 0;
    return properties.size();
  }

  /**
   * Index i is the i-th property in name order; an index at or above the count returns null.
   */
  public Property getProperty(int index)
  {
    if (getCountOfProperties() <= index)
      return null;
    return (Property)Sorter.sortByName(properties).get(index);
  }


  public void addProperty(Property p)
  {
    add(p);
  }
  
  public List<Property> getProperties()
  {
    if (properties == null)
      return new LinkedList<Property>();
    return Sorter.sortByName(properties);
  }
  
  public void setValue(Variable var) {
  }

  /**
   * Creates a fresh instance from the base via createInstance rather than copying this container's
   * properties.
   */
  public Getter clone() {
    return (WithProperty)getBaseOn().createInstance(getGraph());
  }

  public Variable getValue() {    
    return new WithPropertyVariable(this);
  }

  /**
   * Třída pro with() proměnnou. Vytváří se při vývalávání getValue() u kontextu WITH
   * Properties ve WithProperty jsou v contains, aby se dali čist.
   */
  protected static class WithPropertyVariable
    extends Variable {

    private final WithProperty  withProperty;
    
    /**
     * Sharing contains and base makes name lookups through the variable see the container's
     * current properties.
     */
    public WithPropertyVariable(WithProperty withProperty) {
      this.withProperty = withProperty;
      this.contains = withProperty.contains;
      this.base = withProperty.base;
    }

    protected WithProperty getObject() {
      return withProperty;
    }
    
    public String getName() {
      return "";
    }

    public void setValue(Variable var) {
    }
    
    /**
     * Returns a new wrapper over the same container, not a copy of its properties.
     */
    public Getter clone() {
      return withProperty.getValue();
    }

    public void valueOf(String intValue) {
    }

    public void valueOf(PropertyData propertyData) {
    }

    /**
     * The scalar conversions return fixed values (true, 0, 0.0, "[object]"), not derived from the
     * properties.
     */
    public boolean getBooleanValue() {
      return true;
    }

    public int getIntegerValue() {
      return 0;
    }

    public double getDoubleValue() {
      return 0.0d;
    }

    public String getStringValue() {
      return "[object]";
    }

    public Variable getValue() {
      return this;
    }

    public Getter getGetter() {
      return withProperty.getGetter();
    }

    public Getter getGetter(List<Token> idents) {
      return withProperty.getGetter(idents);
    }
  }
}
