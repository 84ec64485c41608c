/*
 * A Block built from the wrapped block's terms that runs them the same way but returns the last
 * term's value, or NullVariable when there are no terms.
 */
package norrirel.core.framework.script.functions;

import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

@Deprecated
public class BlockWithResultOnEnd extends Block {
  public BlockWithResultOnEnd(Block block) {
    super(block.param);
  }

  @Override
  public Variable getValue() {
    Variable out = new NullVariable();
    for(int i=0;i<super.getParamCount();i++)
      out = super.getParamValue(i);
    return out;
  }
}
