/*
 * Unchecked exception carrying a script value for a script throw, as BasicOperation does for
 * division by zero; getMessage gives the value's text form, computed on each call.
 */
package norrirel.core.framework.script.exceptions;

import norrirel.core.framework.script.variable.Variable;

public class ThrowException  extends RuntimeException{
  private Variable value;

  public ThrowException(Variable value) {
    this.value = value;
  }

  @Override
public String getMessage() {
    return value.getStringValue();
  }

  public Variable getValue() {
    return value;
  }
}
