/*
 * do-while loop in which term 0 is the body and term 1 the condition. The condition is tested
 * after each pass, so the body runs at least once. A continue skips to the condition test, a break
 * ends the loop, and the result is a NullVariable.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class Do extends Function {
  public Do(Term[] terms) {
    super(terms);
  }

  public Variable getValue() {
    try{
      do {
      try{
      check();
      super.getParamValue(0);
      } catch(ContinueException ce) {}
     } while (super.getParamValue(1).getBooleanValue());
    } catch(BreakException be) {
    }
    return new NullVariable();
  }
}
