/*
 * Unchecked signal that carries a script return value up to whoever catches it. Both constructors
 * replace a missing or null value with a NullVariable, so getValue never returns null.
 */
package norrirel.core.framework.script.exceptions;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class ReturnException extends RuntimeException {
  private Variable variable;
  public ReturnException() {
   variable = new NullVariable();
  }
  public ReturnException(Variable variable) {
    this.variable = (variable==null)?new NullVariable():variable;
  }
  public Variable getValue() {
    return variable;
  }
}
