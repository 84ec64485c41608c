/*
 * Script continue statement: after the stop check it throws ContinueException, which Do and For
 * catch to skip the rest of the current pass.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.variable.Variable;

public class Continue extends Function {
  public Continue() {
    super(new Term[]{});
  }

  public Variable getValue() {
    check();
    throw new ContinueException();
  }
}
