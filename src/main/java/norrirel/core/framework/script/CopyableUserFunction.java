/*
 * Makes a user-defined script function cloneable as a Getter by sending clone() to the inherited
 * copy(). The constructor passes the name, parameter list and body straight to UserFunction.
 */
package norrirel.core.framework.script;

import java.util.List;

import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.tokens.IdentToken;

class CopyableUserFunction extends UserFunction {
  CopyableUserFunction(IdentToken name,List parameters, Block body) {
        super(name,parameters,body);
    }

    public Getter clone() {
      return copy();
    }
}
