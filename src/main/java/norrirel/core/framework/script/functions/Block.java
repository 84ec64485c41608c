/*
 * Statement sequence: evaluates each term in order for its side effects and returns a NullVariable
 * after the last one. Control exceptions such as break or return pass straight through.
 */
package norrirel.core.framework.script.functions;

import java.util.List;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class Block extends Function {
  public Block(List<Term> terms) {
    super(terms.toArray(new Term[terms.size()]));
  }

  public Variable getValue() {
    for(int i=0;i<super.getParamCount();i++) {
      super.getParamValue(i);
    }
    return new NullVariable();
  }
}
