package norrirel.core.framework.script;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Script term that opens a file for writing and returns an object with close, write and writeln
 * members that all share one writer.
 */
class OpenWriterTerm implements Term {

  final PredefinedCode predefinedCode;
  private final Var fileArg;

  OpenWriterTerm(PredefinedCode code, Var var) throws Exception {
    predefinedCode = code;
    fileArg = var;
  }

  public Variable getValue() {
    File file;
    // A null argument means no file was given, so the user picks one.
    if (fileArg.getValue() instanceof NullVariable) {
      // No file given: ask for one with a file dialog owned by the nearest window
      Component c = BaseView.getInstance();
      // Walk up to the nearest Dialog or Frame, because the chooser needs an owner of one of those
      // two types.
      while (c != null && !(c instanceof java.awt.Dialog) &&
        !(c instanceof java.awt.Frame))
      {
        c = c.getParent();
      }
      // With no owning window, the result is null rather than a script error.
      if (c == null) {
        throw new ReturnException(new NullVariable());
      }
      JFileChooserDialog fd;
      if (c instanceof java.awt.Dialog) {
        fd = new JFileChooserDialog((java.awt.Dialog)c, true, 2);
      } else {
        fd = new JFileChooserDialog((java.awt.Frame)c, true, 2);
      }
      fd.setVisible(true);
      // A cancelled dialog also yields null.
      if (fd.getFile() == null) {
        throw new ReturnException(new NullVariable());
      }
      file = fd.getFile();

    } else {
      file = new File(fileArg.getValue().getStringValue());
    }
    FileWriter fw1;
    try {
      // An open failure becomes a script-level throw carrying the exception message.
      fw1 = new FileWriter(file);
    } catch (Exception e) {
      throw new ThrowException(new StringVariable(e.getMessage()));
    }
    // The writer must be effectively final to be captured by the member functions below. The
    // result is delivered by throwing ReturnException.
    final FileWriter fileWriter = fw1;

    // TODO: Binary mode

    throw new ReturnException(new Variable() {

      {
        // Once close has run, later write calls fail and surface as script throws.
        IdentToken i = new IdentToken("close");
        contains.put(i.toString(), new UserFunction(i, predefinedCode.getList(new Object[0]), new Block(predefinedCode.getList(new Object[] { new Term() {

              public Variable getValue() {
                try {
                  fileWriter.close();
                  return new NullVariable();
                } catch (Exception e) {
                  throw new ThrowException(new StringVariable(e.getMessage()));
                }
              }
            }
          })
        )));
      }

      {
        Var arg = new Var("i");
        IdentToken i = new IdentToken("write");
        contains.put(i.toString(), new UserFunction(i, predefinedCode.getList(new Object[] {arg }), new Block(predefinedCode.getList(new Object[] { new Term() {

              public Variable getValue() {
                try {
                  fileWriter.write(arg.getValue().getStringValue());
                  return new NullVariable();
                } catch (Exception e) {
                  throw new ThrowException(new StringVariable(e.getMessage()));
                }
              }
            }
          })
        )));
      }

      {
        Var arg = new Var("i");
        IdentToken i = new IdentToken("writeln");
        contains.put(i.toString(), new UserFunction(i, predefinedCode.getList(new Object[] {arg }), new Block(predefinedCode.getList(new Object[] { new Term() {

              public Variable getValue() {
                try {
                  // Always appends "\n", whatever the platform line separator is.
                  fileWriter.write(arg.getValue().getStringValue()+"\n");
                  return new NullVariable();
                } catch (Exception e) {
                  throw new ThrowException(new StringVariable(e.getMessage()));
                }
              }
            }
          })
        )));
      }

      public String getName() {
        return "";
      }

      public void setValue(Variable val) {
      }

      // Returns itself, so every copy of this object writes through the same writer.
      public Getter clone() {
        return this;
      }

      public void valueOf(String s) {
      }

      public void valueOf(PropertyData pd) {
      }

      // The object is always truthy.
      public boolean getBooleanValue() {
        return true;
      }

      public int getIntegerValue() {
        return 0;
      }

      public double getDoubleValue() {
        return 0;
      }

      public String getStringValue() {
        return "[object]";
      }

      public Variable getValue() {
        return this;
      }
    });
  }
}
