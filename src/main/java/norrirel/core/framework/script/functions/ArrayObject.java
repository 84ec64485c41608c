/*
 * A UserFunction that builds array values instead of running a body. With no arguments it gives an
 * empty ArrayVariable. Call hands it the raw argument terms, and the list overload evaluates each
 * term in order and stores the results as elements. clone rebuilds it with the same name, params
 * and block.
 */
package norrirel.core.framework.script.functions;

import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.Variable;

public class ArrayObject extends UserFunction {
  private IdentToken name;
  private List<Var> params;
  private Block block;
  public ArrayObject(IdentToken name,List<Var> params,Block block) {
    super(name,params,block);
    this.name = name;
    this.params = params;
    this.block = block;
  }

  public Variable getValue() {
    return new ArrayVariable(new Getter[0]);
  }

  /**
   * Each term is evaluated once here, so the array holds the resulting values, not the terms; e.g.
   * three terms give a three-element array.
   */
  public Variable getValue(LinkedList<Term> terms) {
    Getter[] g = new Getter[terms.size()];
    for(int i=0;i<terms.size();i++)
      g[i] = terms.get(i).getValue();
    return new ArrayVariable(g);
  }

  public Getter clone() {
    return new ArrayObject(name,params,block);
  }

}
