/*
 * Read node: returns the wrapped Var's current value on each evaluation.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.Variable;

public class Get implements Term{
  private Var value;
  public Get(Var value) {
    this.value = value;
  }
  public Variable getValue() {
    return value.getValue();
  }
}
