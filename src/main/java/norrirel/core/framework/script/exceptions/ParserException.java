/*
 * Runtime error raised for a script parsing problem; it keeps the token it concerns so a handler
 * can read it through getToken.
 */
package norrirel.core.framework.script.exceptions;

import norrirel.core.framework.script.tokens.Token;

public class ParserException extends RuntimeException {
  private Token token;
  public ParserException(Token token,String text) {
    super(text);
    this.token = token;
  }
  public Token getToken() {
    return token;
  }
}
