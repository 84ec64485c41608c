/*
 * Literal node: each evaluation returns the very Variable instance it was built with.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.Variable;

public class Constant implements Term{
  private Variable variable;
  public Constant(Variable variable) {
    this.variable = variable;
  }
  public Variable getValue() {
    return variable;
  }
}
