package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.Variable;

public class Const extends Var{
  public Const(String name, Variable variable) {
    super(name,variable);
  }
  /**
   * Writes are ignored silently, so assigning to a constant leaves its value unchanged.
   */
  @Override
public void setValue(Variable variable) {
  //setValue is not able in const object
  }

}
