/*
 * Evaluates its one term, writes the result to the storage the target getter resolves to, and
 * returns that value, so assignments can nest.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.Variable;

public class Assign  extends Function{
  private Getter getter;

  public Assign(Getter getter, Term term) {
    super(new Term[]{term});
    this.getter = getter;
  }

  public Variable getValue() {
    check();
    Variable out = super.getParamValue(0);
    getter.getGetter().setValue(out);
    return out;
  }
}
