/*
 * Bitwise XOR over any number of operands read as integers, starting from 0; e.g. 6 and 3 give 5,
 * and 1, 1, 1 give 1.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

public class BinaryXor extends Function{
  public BinaryXor(Term[] terms) {
    super(terms);
  }

  public Variable getValue() {
    check();
    int out = 0;
    for(int i=0;i<super.getParamCount();i++) {
      out^=super.getParamValue(i).getIntegerValue();
    }
    return new IntegerVariable(out);
  }
}
