/*
 * Parenthesised expression: gives the value of its single inner term, and a NullVariable when it
 * holds zero terms or several.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class Brackets extends Function{
  public Brackets(Term[] terms) {
    super(terms);
  }

  public Variable getValue() {
    if (super.getParamCount()!=1)
      return new NullVariable();
    else
      return super.getParamValue(0);
  }
}
