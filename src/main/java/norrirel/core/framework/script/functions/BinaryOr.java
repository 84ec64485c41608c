/*
 * Bitwise OR over any number of operands read as integers, starting from 0, so zero operands give
 * 0; e.g. 5 and 2 give 7.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

public class BinaryOr extends Function{
  public BinaryOr(Term[] terms) {
    super(terms);
  }

  public Variable getValue() {
    check();
    int out = 0;
    for(int i=0;i<super.getParamCount();i++) {
      out|=super.getParamValue(i).getIntegerValue();
    }
    return new IntegerVariable(out);
  }
}
