package norrirel.core.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Call;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * položky rozbalovacího menu, které objektu přidá skript metamodelu funkcí addMenuItem( String, Function )
 */
public class MenuContainerDynamic {

  private SemanticAnalyzer sa;
  private Variable[] args;

  /**
   * Kept in the order the script added them.
   */
  private Map<String, Getter> items = new LinkedHashMap<String, Getter>();

  /**
   * Registers addMenuItem in contains, the script members of the object.
   *
   * @param args arguments each item's function is called with
   */
  public MenuContainerDynamic(SemanticAnalyzer sa, Map<String, Getter> contains, Variable[] args) {
    this.sa = sa;
    this.args = args;
    // addMenuItem( String, Function )
    final Var nameVar = new Var("name");
    final Var fceVar = new Var("fce");
    Block block = new Block(Arrays.asList(new Term[]{
      new Term() {
        public Variable getValue() {
          // Adding an item under a name already used replaces the earlier function.
          items.put(nameVar.getValue().getStringValue(), fceVar.getValue());
          throw new ReturnException(new NullVariable());
        }
      }
    }));
    contains.put("addMenuItem", new UserFunction(new IdentToken("addMenuItem"), Arrays.asList(nameVar, fceVar), block));
  }

  /**
   * Adds the script's items to base, or to a new container when base is null. Without items base
   * comes back unchanged, null included.
   */
  public MenuContainer getMenuContainer(MenuContainer base) {
    if (items.isEmpty()) return base;
    MenuContainer out = base == null ? new MenuContainer(null) : base;
    for (Map.Entry<String, Getter> item : items.entrySet()) {
      final Getter fce = item.getValue();
      out.add(item.getKey(), new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          new Call(sa, fce, args).getValue();
          BaseView.getInstance().repaintSelected();
        }
      });
    }
    return out;
  }
}
