/*
 * for loop with initialiser term 0, condition 1, update 2 and body 3. The initialiser runs once
 * and the condition is tested before every pass. A continue still runs the update, a break leaves
 * at once, and the result is a NullVariable.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class For extends Function {
  public For(Term[] terms) {
    super(terms);
  }

  public Variable getValue() {
    super.getParamValue(0);
    try{
    while(super.getParamValue(1).getBooleanValue()) {
      try{
      check();
      super.getParamValue(3);
      } catch(ContinueException ce) {}
      super.getParamValue(2);
    }
    } catch(BreakException be) {
    }
    return new NullVariable();
  }
}
