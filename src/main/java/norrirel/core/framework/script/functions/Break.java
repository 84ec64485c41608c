/*
 * Script break statement: after the stop check it throws BreakException, which Do and For catch to
 * end the loop.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.variable.Variable;

public class Break extends Function {
  public Break() {
    super(new Term[]{});
  }

  public Variable getValue() {
    check();
    throw new BreakException();
  }
}
