package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import norrirel.core.framework.gui.toolbars.JToolBarUndecored;

/**
 * třída JPanel zobrazující textovou konzoloi
 */
public class Console extends JPanel {

  /**
   * kolekce instancí, na kterých lze zavolat metody (clearAll, printAll, printlnAll)
   */
  private static HashSet<Console> instancies = new HashSet<Console>();
  /**
   * textová oblast konzole
   */
  private JTextArea jTextArea = new JTextArea();
  /**
   * vypisovaná data
   */
  StringBuffer data = new StringBuffer();

  /**
   * vytvore novou konzoli
   */
  public Console() {
    super(new BorderLayout());

    jTextArea.setEditable(false);
    jTextArea.setFont(new Font("Courier new", Font.PLAIN, 12));
    jTextArea.setTabSize(2);
    jTextArea.setLineWrap(true);
    jTextArea.setWrapStyleWord(true);

    ToolBar tb = new ToolBar(this);
    tb.setOrientation(SwingConstants.VERTICAL);
    super.add(tb, BorderLayout.WEST);
    super.add(new JScrollPane(jTextArea), BorderLayout.CENTER);

    // Every console registers itself in the shared set here. It stays reachable and keeps
    // receiving clearAll/printAll/printlnAll output until dispose() removes it.
    instancies.add(this);
  }

  /**
   * zavola pri opusteni konzole
   */
  public void dispose() {
    instancies.remove(this);
  }

  /**
   * smaze vykladane informace
   */
  public void clear() {
    data = new StringBuffer();
    jTextArea.setText(data.toString());
  }

  /**
   * pridej informaci na konec konzole
   *
   * @param text informace
   */
  public void print(String text) {
    data.append(text);
    // The whole buffer is set as the text on every call, so each print costs time in proportion to
    // everything printed so far.
    jTextArea.setText(data.toString());
  }

  /**
   * pridej informaci na konec konzole a pridej na konec radek
   *
   * @param text informace
   */
  public void println(String text) {
    data.append(text);
    data.append('\n');
    jTextArea.setText(data.toString());
  }

  /**
   * smaze veskere informace ve vsech konzolich
   */
  public static void clearAll() {
    for (Console c : instancies)
      c.clear();
  }

  /**
   * pridej informaci na koncekonzole ve vsech konzolich
   *
   * @param text informace
   */
  public static void printAll(String text) {
    for (Console c : instancies)
      c.print(text);
  }

  /**
   * pridej informaci na konec konzole ve vsech konzolich a pridej na konec radek
   *
   * @param text informace
   */
  public static void printlnAll(String text) {
    for (Console c : instancies)
      c.println(text);
  }

  static class ToolBar extends JToolBarUndecored {
    private static final String CLEAR = "CLEAR";
    private static final String SAVE = "SAVE";

    private AbstractButton[] buttons;

    final Console console;

    public ToolBar(Console console) {
      this.console = console;
      buttons = new AbstractButton[]{
          createJButton(SAVE, "console/save", "uložit do souboru"),
          createJButton(CLEAR, "console/clear", "vyčistit konzoly")
      };
      create(buttons);
    }

    /**
     * This override has no body, so enabling or disabling the toolbar changes nothing.
     */
    public void setEnabled(boolean enabled) {
    }

    public void actionPerformed(ActionEvent actionEvent) {
      // buttons[0] is SAVE and buttons[1] is CLEAR, following the array order in the constructor.
      if (actionEvent.getSource().equals(buttons[0])) { // save
        Component c = console;
        // Walks up the parents to the first Dialog or Frame, which becomes the owner of the file
        // dialog. If the console is not inside such a window, saving does nothing.
        while (c != null && !(c instanceof Dialog) && !(c instanceof Frame))
          c = c.getParent();
        if (c == null) return;

        final JFileChooserDialog fd;
        if (c instanceof Dialog) fd = new JFileChooserDialog((Dialog) c, true, JFileChooserDialog.SAVE);
        else fd = new JFileChooserDialog((Frame) c, true, JFileChooserDialog.SAVE);

        // Removes the chooser's built-in accept-all filter. The "all files" filter that the dialog
        // adds for itself stays.
        fd.removeAllFileFilter();
        fd.addFileFilter("txt", "textový soubor (*.txt)", new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
            try {
              // Runs only when the user approves while the txt filter is selected. getFile()
              // already has ".txt" appended if the name lacked it. Any failure is shown in an
              // error dialog.
              FileWriter fw = new FileWriter(fd.getFile());
              fw.write(console.data.toString());
              fw.close();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(BaseView.getInstance(), e.getMessage(),
                  "chyba při ukládání konzole",
                  JOptionPane.ERROR_MESSAGE);
            }
          }
        });
        fd.setVisible(true);
      } else if (actionEvent.getSource().equals(buttons[1])) { // clear
        // Same effect as console.clear().
        console.data = new StringBuffer();
        console.jTextArea.setText(console.data.toString());
      }
    }
  }
}
