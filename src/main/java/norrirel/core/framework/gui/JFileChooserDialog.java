package norrirel.core.framework.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog wrapping a JFileChooser. On approval it records the chosen file, appends the filter
 * extension when saving, and calls the listener attached to the selected filter.
 */
public class JFileChooserDialog extends JDialog implements ActionListener, WindowListener {
  /**
   * implicitní cesta
   */
  private static File defaultPath = new File(".");

  /**
   * defaultní nazvy dialogů
   */
  private static final String[] DEFAULT_TITLES = {"Načíst", "Otevřít", "Uložit", "Uložit jako"};

  /**
   * text tlačítek
   */
  private static final String[] BUTTON_TEXT = {"načíst", "otevřít", "uložit", "uložit"};

  /**
   * indikátor načítacího dialogu
   */
  public static final int LOAD = 0;

  /**
   * indikátor otevíracího dialogu
   */
  public static final int OPEN = 1;

  /**
   * indikátor uložíacího dialogu
   */
  public static final int SAVE = 2;

  /**
   * indikátor uložit jako dialogu
   */
  public static final int SAVE_AS = 3;

  /**
   * vnořený výběr souborů
   */
  private JFileChooser jFileChooser = new JFileChooser();

  /**
   * typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  private int type;

  /**
   * Okno, které vyvolalo dialog
   */
  private Window owner;

  /**
   * výstupní soubor
   */
  private File output;

  /**
   * vytvoří nouvý modální dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   */
  public JFileChooserDialog(Frame owner) {
    this(owner, LOAD);
  }

  /**
   * vytvoří nouvý modální dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   */
  public JFileChooserDialog(Dialog owner) {
    this(owner, LOAD);
  }

  /**
   * vytvoří nouvý modální dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   * @param type typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  public JFileChooserDialog(Frame owner, int type) {
    this(owner, true, type);
  }

  /**
   * vytvoří nouvý modální dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   * @param type typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  public JFileChooserDialog(Dialog owner, int type) {
    this(owner, true, type);
  }

  /**
   * vytvoří nouvý dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   * @param modal modalita dialogu
   * @param type typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  public JFileChooserDialog(Frame owner, boolean modal, int type) {
    // type indexes DEFAULT_TITLES and BUTTON_TEXT, so it must be 0 to 3 or these arrays throw.
    this(owner, DEFAULT_TITLES[type], modal, type);
  }

  /**
   * vytvoří nouvý dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   * @param modal modalita dialogu
   * @param type typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  public JFileChooserDialog(Dialog owner, boolean modal, int type) {
    this(owner, DEFAULT_TITLES[type], modal, type);
  }

  /**
   * vytvoří nouvý dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   * @param title titulek dialogu
   * @param modal modalita dialogu
   * @param type typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  public JFileChooserDialog(Frame owner, String title, boolean modal, int type) {
    super(owner, title, modal);
    this.owner = owner;
    this.type = type;
    init();
  }

  /**
   * vytvoří nouvý dialog s JFileChooserem
   *
   * @param owner okno, které vyvolalo dialog
   * @param title titulek dialogu
   * @param modal modalita dialogu
   * @param type typ file choosera (LOAD, OPEN, SAVE, SAVE_AS)
   */
  public JFileChooserDialog(Dialog owner, String title, boolean modal, int type) {
    super(owner, title, modal);
    this.owner = owner;
    this.type = type;
    init();
  }

  /**
   * iniciializuj dialog s JFileChoserm
   */
  private void init() {

    // nastvení Swing "button text"
    UIManager.put("FileChooser.saveButtonText", "Uložit");
    // UIManager keys are global, so these texts apply to every file chooser created afterwards.
    // They are set again for each dialog.
    UIManager.put("FileChooser.cancelButtonText", "Zrušit");
    UIManager.put("FileChooser.saveInLabelText", "Hledej v");
    UIManager.put("FileChooser.fileNameLabelText", "Jméno souboru");
    UIManager.put("FileChooser.filesOfTypeLabelText", "Typ souboru");
    UIManager.put("FileChooser.saveDialogTitleText", "Uložit");
    UIManager.put("FileChooser.acceptAllFileFilterText", "Všechny");

    // nastvení Swing "tool tip text"
    UIManager.put("FileChooser.upFolderToolTipText", "");
    UIManager.put("FileChooser.homeFolderToolTipText", "");
    UIManager.put("FileChooser.newFolderToolTipText", "");
    UIManager.put("FileChooser.listViewButtonToolTipText", "");
    UIManager.put("FileChooser.detailsViewButtonToolTipText", "");
    UIManager.put("FileChooser.saveButtonToolTipText", "Uložit vybraný soubor");
    UIManager.put("FileChooser.cancelButtonToolTipText", "Zrušit dialog");

    jFileChooser.addActionListener(this);
    jFileChooser.setCurrentDirectory(defaultPath);
    jFileChooser.setApproveButtonText(BUTTON_TEXT[type]);
    addWindowListener(this);
    add(jFileChooser);
    // The built-in accept-all filter must be absent, because actionPerformed casts the current
    // filter to ExtensionFilter. It is replaced by an ExtensionFilter with an empty extension.
    removeAllFileFilter();
    addAllFileFilter();
  }

  /**
   * přidej filtr pro řešení extense a textuálního popísu
   *
   * @param extension extence souboru např. jpg, zip, txt, ...
   * @param description řetezec, který popisuje filtr
   */
  public void addFileFilter(String extension, String description) {
    addFileFilter(extension, description, null);
  }

  /**
   * přidej filtr pro řešení extense a textuálního popísu
   *
   * @param extension extence souboru např. jpg, zip, txt, ...
   * @param description řetezec, který popisuje filtr
   * @param actionListener posluchač událostí OK button
   */
  public void addFileFilter(String extension, String description, ActionListener actionListener) {
    jFileChooser.addChoosableFileFilter(new ExtensionFilter(this, extension, description, actionListener));
  }

  /**
   * přidej filtr pro obecný filtr
   */
  public void addAllFileFilter() {
    addAllFileFilter(null);
  }

  /**
   * odebere veškeré filtry
   */
  public void removeAllFileFilter() {
    // The accept-all filter is also switched off, else removing the chosen filter would choose it.
    // With no filter left, the next added one is chosen.
    jFileChooser.setAcceptAllFileFilterUsed(false);
    for (FileFilter f : jFileChooser.getChoosableFileFilters()) jFileChooser.removeChoosableFileFilter(f);
  }

  /**
   * přidej filtr pro obecný filtr
   *
   * @param actionListener posluchač událostí OK button
   */
  public void addAllFileFilter(ActionListener actionListener) {
    // An empty extension accepts every file, since endsWith("") is true, and nothing gets appended
    // on save.
    addFileFilter("", "všechny soubory (*.*)", actionListener);
  }

  /**
   * zobrazí/skryje dialog
   *
   * @param visible true zobrazí, false skryje
   */
  public void setVisible(boolean visible) {
    // Packs and centres on the owner only when the dialog is hidden, so a visible dialog keeps its
    // size and place.
    if (!isVisible()) {
      pack();
      setLocationRelativeTo(owner);
    }
    super.setVisible(visible);
  }

  /**
   * vrátí výsledný soubor
   *
   * @return uživatlem zvolený soubor
   */
  public File getFile() {
    return output;
  }

  /* ========== sekce posluchačů pro window listenery ========== */

  /**
   * {@inheritDoc}
   */
  public void windowOpened(WindowEvent windowEvent) {
  }

  /**
   * skryje okno
   */
  public void windowClosing(WindowEvent windowEvent) {
    setVisible(false);
  }

  /**
   * {@inheritDoc}
   */
  public void windowClosed(WindowEvent windowEvent) {
  }

  /**
   * {@inheritDoc}
   */
  public void windowIconified(WindowEvent windowEvent) {
  }

  /**
   * {@inheritDoc}
   */
  public void windowDeiconified(WindowEvent windowEvent) {
  }

  /**
   * {@inheritDoc}
   */
  public void windowActivated(WindowEvent windowEvent) {
  }

  /**
   * {@inheritDoc}
   */
  public void windowDeactivated(WindowEvent windowEvent) {
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent actionEvent) {
    // Cancel, or approval with nothing selected, just hides the dialog. output keeps its previous
    // value, which is null on first use.
    if (JFileChooser.CANCEL_SELECTION.equals(actionEvent.getActionCommand()) || jFileChooser.getSelectedFile() == null) {
      setVisible(false);
      return;
    }
    ExtensionFilter ef = (ExtensionFilter) jFileChooser.getFileFilter();
    ActionListener ac = ef == null ? null : ef.getActionListener();

    // Saving appends the filter extension when the name lacks it: "report" with the txt filter
    // becomes "report.txt". "REPORT.TXT" is kept, because the check is lowercase.
    if (ef != null && (type == SAVE || type == SAVE_AS)) { // add extension except throw ALL
      File file = jFileChooser.getSelectedFile();
      if (!file.getName().toLowerCase().endsWith(ef.extension))
        jFileChooser.setSelectedFile(new File(file.getPath() + ef.extension));
    }
    File file = jFileChooser.getSelectedFile();
    // Checked after the extension is appended, so the overwrite question names the final file.
    // Answering no returns with the dialog still open.
    if ((type == SAVE || type == SAVE_AS) && file.exists()) {
      int msg = JOptionPane.showConfirmDialog(this, "Chcete přepsat soubor " + file.getName(),
          "Varování", JOptionPane.YES_NO_OPTION);
      if (msg != JOptionPane.YES_OPTION) return;
    }
    // Set before the listener runs, so getFile() inside the listener returns this file.
    output = jFileChooser.getSelectedFile();
    if (ac != null) ac.actionPerformed(actionEvent);
    defaultPath = new File(file.getParent());
    setVisible(false);
  }

  /**
   * třída filtru i dialogů
   */
  private static class ExtensionFilter extends FileFilter {
    /**
     * uložý popis filtru
     */
    private String description;

    /**
     * uložena extence, kterou filtr filtruje
     */
    private String extension;

    /**
     * posluchač defaultní akce
     */
    private ActionListener actionListener;

    private final JFileChooserDialog dialog;

    /**
     * vytvoří nový filtr s danou extencí a popisem a přiřazeným posluchačem.
     *
     * @param extension extence souboru, který má filtr propustit, "" znamená všechny
     * @param description popis, který bude součástí dialogu
     * @param actionListener posluslchač při provedení definovné akce
     */
    public ExtensionFilter(JFileChooserDialog dialog, String extension, String description, ActionListener actionListener) {
      this(dialog, extension, description);
      this.actionListener = actionListener;
    }

    /**
     * vytvoří nový filtr s danou extencí a popisem.
     *
     * @param extension extence souboru, který má filtr propustit, "" znamená všechny
     * @param description popis, který bude součáí dialogu
     */
    public ExtensionFilter(JFileChooserDialog dialog, String extension, String description) {
      this.dialog = dialog;
      this.description = description;
      // Stored lowercase with a leading dot: "TXT" becomes ".txt". An empty extension stays empty
      // and matches everything.
      this.extension = extension.length() == 0 ? extension : '.' + extension.toLowerCase();
    }

    /**
     * při hledání filtr pustí soubory s danou extencí (pokud nastavena)
     *
     * @param file
     * @return true pokud filtr povolí file
     */
    public boolean accept(File file) {
      // Directories are always accepted so the user can navigate into them.
      if (file.isFile())
        return file.getName().toLowerCase().endsWith(extension);
      else
        return true;
    }

    /**
     * vrátí popis dilteru pro dialog.
     *
     * @return popis dilteru
     */
    public String getDescription() {
      return description;
    }

    /**
     * vrátí posluchače filtru
     *
     * @return posluchače události
     */
    public ActionListener getActionListener() {
      return actionListener;
    }
  }
}
