/*
 * Base for operator and statement nodes, each holding an ordered list of child terms. Subclasses
 * evaluate children on demand through getParamValue, which yields a NullVariable for an index past
 * the end. They call check to abort with a StopException when the toolbar reports a stop request.
 */
package norrirel.core.framework.script.functions;

import java.util.LinkedList;

import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.script.exceptions.StopException;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

public abstract class Function implements Term {
  protected LinkedList<Term> param = new LinkedList<Term>();
  public Function(Term[] terms) {
    for(Term t:terms)
      addParam(t);
  }

  public void addParam(Term t) {
    param.add(t);
  }

  public Term getParam(int i) {
    return param.get(i);
  }

  protected int getParamCount() {
    return param.size();
  }

/**
 * Each call evaluates the child afresh; no result is cached.
 */
protected Variable getParamValue(int i) {
  if (i<param.size())
    return param.get(i).getValue();
  return new NullVariable();
}

public void check() {
  if (InterpretToolBar.isStoping())
    throw new StopException("script stoped by user");
}

}
