/*
 * Unchecked error with a message, thrown by Function.check when the user stops the running script.
 */
package norrirel.core.framework.script.exceptions;

public class StopException extends RuntimeException {
  public StopException(String text) {
    super(text);
  }
}
