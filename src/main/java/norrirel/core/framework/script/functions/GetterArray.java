/*
 * Indexed access such as a[i]: reads the array through the wrapped getter and the index from the
 * term on every use. Reading from a non-array gives a NullVariable and writing to one does
 * nothing. A read marks the element through testObject, so a method call on it can bind this.
 */
package norrirel.core.framework.script.functions;

import java.util.List;

import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class GetterArray extends Getter {
  private Getter getter;
  private Term term;

  /**
   * Uses the no-argument super constructor, so base is this getter itself and idents stays null.
   */
  public GetterArray(Getter getter, Term term) {
    this.getter = getter;
    this.term = term;
  }


  public String getName() {
    return "";
  }

  public void setValue(Variable value) {
    Variable array = getter.getValue();
    Variable index = term.getValue();
    if (array instanceof ArrayVariable)
      ((ArrayVariable)array).set(index,value);
  }

  /**
   * The clone shares the same array getter and index term.
   */
  public Getter clone() {
    return new GetterArray(getter,term);
  }
  public Variable getValue() {
    Variable array = getter.getValue();
    Variable index = term.getValue();
    if (array instanceof ArrayVariable) {
      Variable out = ((ArrayVariable)array).get(index);
      out.testObject();
      return out;
    } else
      return new NullVariable();
  }
  /**
   * With base pointing to itself and no idents, resolution returns this GetterArray, so Assign
   * writes through setValue.
   */
  public Getter getGetter() {
    return super.getGetter();
  }

  @Override
  public Getter getGetter(List<Token> idents) {
    return super.getGetter(idents);
  }

}
