/*
 * Runtime error raised while evaluating a script; only the message text is stored, not the token.
 */
package norrirel.core.framework.script.exceptions;

import norrirel.core.framework.script.tokens.Token;

public class InterpretException extends RuntimeException {
  public InterpretException(Token in,String text) {
    super(text);
  }
}
