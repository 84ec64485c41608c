/*
 * Builds the script-level "document" object, whose members are two native functions, write and
 * writeln, stored in the inherited contains map. Each function is a UserFunction whose body is a
 * Block holding one anonymous Term. The Term reads the parameter Var, prints through Console and
 * ends by throwing a ReturnException that carries the result, which is how the body yields its
 * return value. The object itself has no value: reading gives a NullVariable, setValue does
 * nothing, and clone hands back the same instance.
 */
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

class DocumentGetter extends Getter {

  private final PredefinedCode predefinedCode;

  // Create document object containing all writing functions
  DocumentGetter(PredefinedCode code) {
    predefinedCode = code;
        // Writing functions
        // document.write(txt)
        final Var writeText = new Var("text");
        // The Term reads writeText, the same Var object listed as the function's parameter below,
        // so it sees whatever value that parameter holds when the body runs.
        Block writeBody = new Block(predefinedCode.getList(new Object[] {(new Term() {
          public Variable getValue() {
            Variable v = writeText.getValue();
            if ((v instanceof NullVariable)) {
              // A null argument prints nothing and returns NullVariable instead of a string.
              throw new ReturnException(new NullVariable());
            }
            String txt = v.getStringValue();
            Console.printAll(txt);
            throw new ReturnException(new StringVariable(txt));
          }
        }
      )
       }));
        UserFunction writeFunction = new UserFunction
        (new IdentToken("write"), predefinedCode.getList(new Object[] {writeText}), writeBody);
        contains.put("write", writeFunction);

        // document.writeln(txt)
        final Var writelnText = new Var("text");
        Block writelnBody = new Block(predefinedCode.getList(new Object[] {(new Term() {
          public Variable getValue() {
            Variable v = writelnText.getValue();
            // Unlike write, a null argument still ends the line: it prints an empty line and
            // returns "\n". An argument "a" prints "a" and returns "a\n".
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
       UserFunction writelnFunction = new UserFunction
        (new IdentToken("writeln"), predefinedCode.getList(new Object[] {writelnText}), writelnBody);
       contains.put("writeln", writelnFunction);
  }

  public String getName() {
    return "document";
  }

  public void setValue(Variable value) {
  }

  public Variable getValue() {
    return new NullVariable();
  }
  public Getter clone(){
      // Returning this makes every clone the same document object, sharing its two functions.
      return this;
  }
}
