package norrirel.core.framework.script;

import norrirel.core.framework.gui.Console;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * The script's "document" object. Its write and writeln members print to every console.
 */
class DocumentGetter extends Getter {

  private final PredefinedCode predefinedCode;

  // Create document object containing all writing functions
  DocumentGetter(PredefinedCode code) {
    predefinedCode = code;
        // Writing functions
        // document.write(txt)
        final Var var = new Var("text");
        Block b = new Block(predefinedCode.getList(new Object[] {(new Term() {
          public Variable getValue() {
            Variable v = var.getValue();
            // write with a null argument prints nothing and returns null.
            if ((v instanceof NullVariable)) {
              throw new ReturnException(new NullVariable());
            }
            String txt = v.getStringValue();
            Console.printAll(txt);
            // The result goes back by throwing ReturnException, and it is the text just written.
            throw new ReturnException(new StringVariable(txt));
          }
        }
      )
       }));
        UserFunction uf = new UserFunction
        (new IdentToken("write"), predefinedCode.getList(new Object[] {var}), b);
        contains.put("write", uf);

        // document.writeln(txt)
        final Var var1 = new Var("text");
        Block b1 = new Block(predefinedCode.getList(new Object[] {(new Term() {
          public Variable getValue() {
            Variable v = var1.getValue();
            // writeln with null prints an empty line. The returned string includes the newline, so
            // writeln("ab") returns "ab\n".
            String txt = "";
            if (!(v instanceof NullVariable)) {
              txt = v.getStringValue();
            }
            Console.printlnAll(txt);
            throw new ReturnException(new StringVariable(txt+'\n'));
          }
        }
      )
       }));
       UserFunction uf1 = new UserFunction
        (new IdentToken("writeln"), predefinedCode.getList(new Object[] {var1}), b1);
       contains.put("writeln", uf1);
  }

  public String getName() {
    return "document";
  }

  public void setValue(Variable value) {
  }

  /**
   * The object itself has no value, only members.
   */
  public Variable getValue() {
    return new NullVariable();
  }
  /**
   * Returns itself, so all users share one document object.
   */
  public Getter clone(){
      return this;
  }
}
