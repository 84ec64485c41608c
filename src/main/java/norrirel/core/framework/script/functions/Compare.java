/*
 * Evaluates the six comparison operators on two operands. When either side is a string, both
 * compare as text; other scalar values compare as doubles. Values that are neither scalar nor null
 * compare by identity, and only for == and !=. Null is equal only to another null, and any
 * ordering test involving null or an object is false.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

public class Compare extends Function {
  /**
   * Which signs of compareTo count as a match; negation flips the final answer.
   */
  boolean less;
  boolean equal;
  boolean greather;
  boolean negation;
  /**
   * The flags come from the operator text: "<=" sets less and equal, and "!=" sets equal and negation.
   */
  public Compare(Token operator, Term[] terms) {
    super(terms);
    less = in(operator,new String[]{"<","<="});
    equal = in(operator,new String[]{"<=",">=","==","!="});
    greather = in(operator,new String[]{">",">="});
    negation = in(operator,new String[]{"!="});
  }

  private boolean in(Token x,String[] in) {
    for(String v:in)
      if (v.equals(x.toString()))
        return true;
    return false;
  }

  /**
   * The sign of compareTo picks the flag. For ">=" with 3 and 3, c is 0 and equal is set, so the
   * result is true. For "!=" with 3 and 3, equal matches and negation gives true^true, which is
   * false.
   */
  protected boolean compare(Comparable value1,Comparable value2) {
    int c = value1.compareTo(value2);
    if (c<0 && less)
       return 0==0^negation;
    if (c==0 && equal)
       return 0==0^negation;
    if (c>0 && greather)
       return 0==0^negation;
    // No flag matched: false, or true for "!=".
    return (0==1)^negation;
  }

  public Variable getValue() {
    check();
    // Any operand count other than two gives false, not an error.
    if (super.getParamCount()!=2)
      return new BooleanVariable(false);
    Variable[] vars = {super.getParamValue(0),super.getParamValue(1)};
    // The first non-scalar operand decides the result here, before any value comparison.
    for(Variable v:vars)
      if (!(v instanceof BooleanVariable ||
          v instanceof IntegerVariable ||
          v instanceof FloatingPointVariable ||
          v instanceof StringVariable
          )) {
        if (vars[0] instanceof NullVariable ||
            vars[1] instanceof NullVariable ) {
          if (less || greather)
            return new BooleanVariable(false);
          if (vars[0] instanceof NullVariable &&
              vars[1] instanceof NullVariable) {
            return new BooleanVariable(0==0^negation);
          } else {
            return new BooleanVariable(0==1^negation);
          }
        }
        if (less || greather)
          return new BooleanVariable(false);
        // Identity test: two distinct objects are unequal even when their contents match.
        return new BooleanVariable((vars[0]==vars[1])^negation);
      }
    // Text order applies when either side is a string, e.g. "10" < "9" is true.
    if (vars[0] instanceof StringVariable ||
        vars[1] instanceof StringVariable )
      return new BooleanVariable(compare(vars[0].getStringValue(),vars[1].getStringValue()));
    // Both sides are read through getDoubleValue and compared as Double.
    return new BooleanVariable(compare(new Double(vars[0].getDoubleValue()),new Double(vars[1].getDoubleValue())));
  }
}
