/*
 * Base for addressable script values, resolving dotted identifier paths to storage. Each getter
 * has a base to resolve from and a list of identifier tokens. getGetter walks the path through the
 * named members in contains, unwraps Property entries and goes through a Var's current value. An
 * unknown name gets a new empty Var. Along the way it records the last user object it meets in a
 * static field, which Call reads to set this.
 */
package norrirel.core.framework.script.functions;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.Property;

public abstract class Getter implements Term  {
  protected Getter base;
  protected List<Token> idents;
  /**
   * One field shared by all getters: set by testObject, read by setObject and cleared by
   * resetLastObject.
   */
  private static Getter lastObject;

  protected Map<String,Getter> contains = new TreeMap<String,Getter>();
  /**
   * With no base given, the getter resolves from itself.
   */
  protected Getter() {
    base=this;
  }

  protected Getter(Getter base) {
    this.base = base;
  }

  public Getter(Getter base, List<Token> idents) {
    this(base);
    this.idents = idents;
  }

  public Getter getBase() {
    return base;
  }

  public Map<String,Getter> getContains() {
    return contains;
  }

  public void testObject() {
    if (this instanceof UserFunctionObject ||
        this instanceof UserFunctionObject.UserFunctionObjectVariable)
      lastObject = this;
  }

  public static void resetLastObject() {
    lastObject = null;
  }

  public static void setObject(SemanticAnalyzer sa) {
    if (sa==null)
      return;
    if (lastObject != null)
      sa.setThis(lastObject);
  }

  /**
   * E.g. for the path a.b, when a is absent it is added as a new Var and returned without looking
   * at b; when a is present, resolution continues with b on that member.
   */
  public Getter getGetter(List<Token> idents) {
    testObject();
    if (idents == null || idents.isEmpty())
      return this;
    String ident = idents.get(0).toString();
    // A Var hands the whole path to the value it holds, so members of an object stored in a
    // variable stay reachable.
    if (this instanceof Var) {
      return getValue().getGetter(idents);
    } else {
      if (contains.containsKey(ident)) {
        Getter out = contains.get(ident);
        if (out instanceof Property) {
          out = ((Property)out).getData();
        }
        return out.getGetter(idents.subList(1,idents.size()));
      } else {
        Var v = new Var(ident);
        contains.put(ident,v);
        return v;
      }
    }
  }

  public Getter getGetter() {
    testObject();
    // A missing base yields a NullVariable rather than null.
    if (base == null)
      return new NullVariable();
    return base.getGetter(idents);
  }

  public List<Token> getIdents() {
    if (idents==null)
      idents = new LinkedList<Token>();
    return idents;
  }

  public abstract String getName();

  public abstract void setValue(Variable variable);
  public abstract Getter clone();
}
