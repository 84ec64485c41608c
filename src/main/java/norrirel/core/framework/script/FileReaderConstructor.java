/*
 * Opens a text file for a script and hands back a FileReaderInstance that wraps a BufferedReader
 * over a FileReader. When the file name is script null, an open dialog lets the user pick the
 * file; this dialog is owned by the nearest Dialog or Frame above the base view. Otherwise the
 * name's string value is used as the path. Every outcome leaves getValue by an exception:
 * ReturnException carries the reader or script null, and ThrowException carries an error message.
 */
package norrirel.core.framework.script;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.exceptions.ThrowException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class FileReaderConstructor implements Term
{

    public Variable getValue() {
        File f;
    
        // A script null argument means no path was given, so the user picks the file instead.
        if(fileName.getValue() instanceof NullVariable) {
            Component component;
            JFileChooserDialog fileChooser;
            // Walk up to the enclosing Dialog or Frame to own the file chooser.
            for(component = BaseView.getInstance(); component != null && !(component instanceof Dialog) && !(component instanceof Frame); component = component.getParent());
            // If there is no window above the base view, the call yields script null instead of a
            // reader.
            if(component == null)
                throw new ReturnException(new NullVariable());
            if(component instanceof Dialog)
                fileChooser = new JFileChooserDialog((Dialog)component, true, JFileChooserDialog.OPEN);
            else
                fileChooser = new JFileChooserDialog((Frame)component, true, JFileChooserDialog.OPEN);
            fileChooser.setVisible(true);
            // A dismissed dialog gives no file, and that also yields script null.
            if(fileChooser.getFile() == null)
                throw new ReturnException(new NullVariable());
            f = fileChooser.getFile();
        } else {
            f = new File(fileName.getValue().getStringValue());
        }
        // The existence check comes first, so a missing file gives a message naming the path
        // rather than the FileReader exception text.
        if(!f.exists())
            throw new ThrowException(new StringVariable("file " + f.getPath() + " didn't found"));
        FileReader fileReader;
        try {
            fileReader = new FileReader(f);
        }
        catch (Exception e) {
            throw new ThrowException(new StringVariable(e.getMessage()));
        }
        // Both readers are kept because FileReaderClose closes each of them in turn.
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        throw new ReturnException(new FileReaderInstance(this, bufferedReader, fileReader));
    }

    FileReaderConstructor(PredefinedCode code, Var var) {
        super();
        this.code = code;
        fileName = var;
    }
    
    /**
     * FileReaderInstance reads this to build the parameter and body lists of its methods.
     */
    final PredefinedCode code;
    private final Var fileName;
}
