/*
 * Bitwise AND over any number of operands, each read as an integer. Starting from -1, which has
 * all bits set, makes zero operands give -1 and one operand give itself.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

public class BinaryAnd extends Function{
  public BinaryAnd(Term[] terms) {
    super(terms);
  }

  public Variable getValue() {
    check();
    int out = -1;
    for(int i=0;i<super.getParamCount();i++) {
      out&=super.getParamValue(i).getIntegerValue();
    }
    return new IntegerVariable(out);
  }
}
