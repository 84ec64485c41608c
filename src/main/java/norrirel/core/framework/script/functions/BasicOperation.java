/*
 * Evaluates the arithmetic operators and their compound-assignment forms on exactly two operands.
 * With + or +=, a string or any non-number operand makes the result concatenated text. For the
 * other operators, numeric strings are parsed first. Two integers then use int arithmetic, which
 * raises a script error on division by zero, and any floating operand switches the operation to
 * double arithmetic. Any other operand count, or a value that is still not numeric, gives a
 * NullVariable.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.exceptions.InterpretException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.tokens.AddAssignToken;
import norrirel.core.framework.script.tokens.DivAssignToken;
import norrirel.core.framework.script.tokens.DivToken;
import norrirel.core.framework.script.tokens.MinusToken;
import norrirel.core.framework.script.tokens.ModAssignToken;
import norrirel.core.framework.script.tokens.ModToken;
import norrirel.core.framework.script.tokens.MulAssignToken;
import norrirel.core.framework.script.tokens.MulToken;
import norrirel.core.framework.script.tokens.PlusToken;
import norrirel.core.framework.script.tokens.SubAssignToken;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

public class BasicOperation extends Function {
  /**
   * The operator's class, not its text, picks the arithmetic in both compute overloads.
   */
  private Token operation;
  public BasicOperation(Token operation, Term[] terms) {
    super(terms);
    this.operation = operation;
  }

  /**
   * Float arithmetic: division by zero gives infinity or NaN, not an error, and % by zero gives
   * NaN.
   */
  private double compute(double x,double y) {
    // Each compound-assignment token shares its plain operator's branch, so += gives the same sum
    // as +.
    if (operation instanceof PlusToken || operation instanceof AddAssignToken)
      return x+y;
    else
    if (operation instanceof MinusToken || operation instanceof SubAssignToken)
      return x-y;
    else
    if (operation instanceof MulToken || operation instanceof MulAssignToken)
      return x*y;
    else
    if (operation instanceof DivToken || operation instanceof DivAssignToken)
      return x/y;
    else
    if (operation instanceof ModToken || operation instanceof ModAssignToken)
      return x%y;
    else
    throw new InterpretException(operation,"");  }

  /**
   * Int arithmetic wraps silently on overflow. Division or remainder by zero throws a script-level
   * ThrowException, where the double overload would give infinity or NaN.
   */
  private int compute(int x,int y) {
     if (operation instanceof PlusToken || operation instanceof AddAssignToken)
      return x+y;
    else
    if (operation instanceof MinusToken || operation instanceof SubAssignToken)
      return x-y;
    else
    if (operation instanceof MulToken || operation instanceof MulAssignToken)
      return x*y;
    else
    if (operation instanceof DivToken || operation instanceof DivAssignToken) {
      if (y==0)
        throw new ThrowException(new StringVariable("divide with 0"));
      return x/y;
    } else
    if (operation instanceof ModToken || operation instanceof ModAssignToken){
      if (y==0)
        throw new ThrowException(new StringVariable("divide with 0"));
      return x%y;
    } else
    throw new RuntimeException("do not implement BasicOperation.compute(int,int)");
  }

  public Variable getValue() {
    check();
    // Any operand count other than two yields null, not an error.
    if (super.getParamCount()!=2)
      return new NullVariable();
    Variable v[] = {super.getParamValue(0),super.getParamValue(1)};
    // A string on either side turns + into concatenation, e.g. "a"+1 gives "a1". Only + and +=
    // behave this way, so "6"*"2" still reaches the numeric path.
    if ((v[0] instanceof StringVariable || v[1] instanceof StringVariable) && (operation instanceof PlusToken || operation instanceof AddAssignToken))
      return new StringVariable(v[0].getStringValue()+v[1].getStringValue());
    if (operation instanceof PlusToken || operation instanceof AddAssignToken) {
      boolean number = true;
      for(int i=0;i<2;i++) {
        if (!(v[i] instanceof IntegerVariable || v[i] instanceof FloatingPointVariable)) {
          number = false;
          break;
        }
      }
      // adding anything that is not a number concatenates the text forms
      if (!number)
        return new StringVariable(v[0].getStringValue()+v[1].getStringValue());
    }
    // Strings that parse as numbers become numbers, e.g. "4" becomes IntegerVariable 4 and "2.5"
    // becomes a FloatingPointVariable. A string that does not parse is left as it is and falls to
    // the null result below.
    for(int i=0;i<2;i++) {
      if (v[i] instanceof StringVariable) {
        try {
          double d = Double.parseDouble(v[i].getStringValue());
          // A whole value such as 4.0 is treated as an integer, so "7"/"2" divides as ints and
          // gives 3.
          if (Math.ceil(d)==d)
             v[i] = new IntegerVariable((int)d);
          else
             v[i] = new FloatingPointVariable(new Double(d));
        } catch(Exception ex){}
      }
    }
    for(int i=0;i<2;i++) {
      if (!(v[i] instanceof IntegerVariable || v[i] instanceof FloatingPointVariable))
        return new NullVariable();
    }


    // Two integers keep int arithmetic. Mixing in a float, e.g. 1+0.5, widens both operands to
    // double and gives 1.5.
    if (v[0] instanceof IntegerVariable && v[1] instanceof IntegerVariable) {
      return new IntegerVariable(compute(v[0].getIntegerValue(),v[1].getIntegerValue()));
    } else {
      return new FloatingPointVariable(new Double(compute(v[0].getDoubleValue(),v[1].getDoubleValue())));
    }
  }
}
