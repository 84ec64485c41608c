/*
 * Opens a file for writing for a script. With a script null argument the user picks a path in a
 * save dialog; otherwise the argument's string value is the path. The resulting FileWriter is
 * wrapped in a FileWriterInstance, which reuses predefinedCode to build its methods.
 */
package norrirel.core.framework.script;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * Script term that opens a file for writing and returns a FileWriterInstance.
 */
class FileWriterConstructor implements Term {

  /**
   * FileWriterInstance reads this to build the parameter and body lists of its methods.
   */
  final PredefinedCode predefinedCode;
  private final Var fileArg;

  FileWriterConstructor(PredefinedCode code, Var var) {
    predefinedCode = code;
    fileArg = var;
  }

  public Variable getValue() {
    File file;
    if (fileArg.getValue() instanceof NullVariable) {
      // No file given: ask for one with a file dialog owned by the nearest window
      Component c = BaseView.getInstance();
      while (c != null && !(c instanceof java.awt.Dialog) &&
        !(c instanceof java.awt.Frame))
      {
        c = c.getParent();
      }
      // With no window above the base view, script null is returned instead of a writer.
      if (c == null) {
        throw new ReturnException(new NullVariable());
      }
      JFileChooserDialog fd;
      if (c instanceof java.awt.Dialog) {
        fd = new JFileChooserDialog((java.awt.Dialog)c, true, JFileChooserDialog.SAVE);
      } else {
        fd = new JFileChooserDialog((java.awt.Frame)c, true, JFileChooserDialog.SAVE);
      }
      fd.setVisible(true);
      // A dismissed dialog gives no file, and that also yields script null.
      if (fd.getFile() == null) {
        throw new ReturnException(new NullVariable());
      }
      file = fd.getFile();

    } else {
      file = new File(fileArg.getValue().getStringValue());
    }
    // There is no existence check here. FileWriter creates the file or truncates an existing one,
    // and a path it cannot open becomes a script error carrying the exception message.
    FileWriter fileWriter;
    try {
      fileWriter = new FileWriter(file);
    } catch (Exception e) {
      throw new ThrowException(new StringVariable(e.getMessage()));
    }
    // The result is delivered by throwing ReturnException.

    // TODO: Binary mode

    throw new ReturnException(new FileWriterInstance(this, fileWriter));
  }
}
