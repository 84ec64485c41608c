/*
 * Evaluates a call to a script function. getValue saves the analyzer's current this object and
 * restores it afterwards, even when an exception is thrown. getValueCalling resolves the target
 * and hands array constructors their raw terms. For a user function it evaluates the arguments,
 * pushes the callee's locals and parameters onto this node's stack, binds the arguments and runs
 * the body. It then pops the saved values back in reverse order. A target that is not a user
 * function gives a NullVariable.
 */
package norrirel.core.framework.script.functions;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;

import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public class Call extends Function {
  protected Getter getter;
  /**
   * Holds the saved values between push and pop. Each getValueCalling pops exactly what it pushed,
   * so recursion through this same node nests correctly.
   */
  private Stack<Variable> stack = new Stack<Variable>();
  protected SemanticAnalyzer semanticAnalyzer;
  public Call(SemanticAnalyzer semanticAnalyzer,Getter getter, Term[] terms) {
    super(terms);
    this.getter = getter;
    this.semanticAnalyzer = semanticAnalyzer;
  }

  /**
   * Collects the variables declared in a block, descending into nested blocks and into a for
   * loop's initialiser term when that is a block.
   */
  private LinkedList<Var> getVariables(Block block) {
    LinkedList<Var> out = new LinkedList<Var>();
    for(int i=0;i<block.getParamCount();i++) {
      Term term = block.getParam(i);
      if (term instanceof VarDef) {
        out.add(((VarDef)term).getVar());
      } else
      if (term instanceof Block) {
        out.addAll(getVariables((Block)term));
      } else
      if (term instanceof For) {
        Term term1 = ((For)term).getParam(0);
        if (term1 instanceof Block)
          out.addAll(getVariables((Block)term1));
      }
    }
    return out;
  }

  public Variable getValue() {
    check();
    Getter t= semanticAnalyzer.getThis();
    Variable out;
    try{
      out = getValueCalling();
    } catch (RuntimeException e) {
      semanticAnalyzer.setThis(t);
      throw e;
    }
    semanticAnalyzer.setThis(t);
    return out;
  }

  public Variable getValueCalling() {

    // A variable holding a function is replaced by the function it holds, so functions stored in
    // variables can be called.
    Getter getter = this.getter.getGetter();
    boolean setThis = true;
    if (getter instanceof Var) {
      Variable v = ((Var)getter).getValue();
      getter = v.getGetter();
    }
    if (!(getter instanceof UserFunction))
      return new NullVariable();
    UserFunction uf = (UserFunction)getter;
    // Array constructors build an array from the unevaluated argument terms and skip parameter
    // binding and saving.
    if (uf instanceof ArrayObject)
      return ((ArrayObject)uf).getValue(param);
    // Missing arguments become null; arguments past the declared parameters are never evaluated.
    // All are evaluated before any parameter is bound, so each reads the caller's values.
    Variable[] args = new Variable[uf.getParamsCount()];
    for(int i=0;i<args.length;i++)
      args[i] = (i<super.getParamCount())?super.getParamValue(i):new NullVariable();
    // save the local variables and parameters so recursive calls do not overwrite them
    LinkedList<Var> forBackup = getVariables(uf.getBlock());
    for(int i=0;i<uf.getParamsCount();i++)
      forBackup.add(uf.getParam(i));
    // Values are pushed in list order: locals first, then parameters.
    for(ListIterator<Var> li=forBackup.listIterator(0);li.hasNext();) {
      Var v = li.next();
      stack.push(v.getValue());
    }
    for(int i=0;i<args.length;i++)
      uf.getParam(i).setValue(args[i]);
    // Makes the object most recently reached through a getter the analyzer's this for the body,
    // then clears that record once the body returns normally.
    Getter.setObject(semanticAnalyzer);
    Variable out;
    // The saved values come back also when the callee throws.
    try {
      out = uf.getValue();
      Getter.resetLastObject();
    } finally {
      // Popping in the reverse of push order gives each variable back its own saved value.
      for(ListIterator<Var> li=forBackup.listIterator(forBackup.size());li.hasPrevious();) {
        Var v = li.previous();
        v.setValue(stack.pop());
      }
    }
    return out;
  }

  /**
   * The clone uses the target resolved at clone time and shares the argument terms, but gets its
   * own empty stack.
   */
  public Call clone() {
    return new Call(semanticAnalyzer,getter.getGetter().clone(),param.toArray(new Term[param.size()]));
  }
}
