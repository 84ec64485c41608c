package norrirel.core.metamodel.io;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JOptionPane;

import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.other.LastOpenedModels;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaGraph;

/**
 * Ukládá model, metamodel nebo vzhled do XML souboru.
 */
public class ModelSaver {

  /**
   * Vytvoří soubor filename (jeho území doplní do File v grafu) a zapíše do něj main reprezentující model.
   * Provede se pouze v případě správnosti souboru, kde včechny načítané chybové výjimky jsou výhozeny výš.
   * @param main - model, jenž bude zpracován
   * @param filename - jméno souboru pro uložení
   * @throws java.lang.Exception chyba při ukládání
   */
  public ModelSaver(Loader main, String filename) throws Exception {

    // initializing
    FileOutputStream fileOutputStream = null;
    OutputStreamWriter osw = null;

    // opening file
    fileOutputStream = new FileOutputStream(filename);
    // The writer encodes in UTF-8 straight to the file, so a failed write throws. The written text
    // is main.toString(), so each Loader's toString must produce its whole XML form.
    osw = new OutputStreamWriter(fileOutputStream, "UTF-8");

    // saving
    osw.write(main.toString());

    // closing file
    osw.close();
    fileOutputStream.close();

    // save last used file
    if (main instanceof Graph) {
      ((Graph)main).setSaved();
      ((Graph)main).setFile(new File(filename));
    }
    else
    if (main instanceof MetaGraph) {
      ((MetaGraph)main).setFile(new File(filename));
    }
    // The second argument is 2 for a metamodel and 1 for a model; other loaders are not recorded.
    if (main instanceof MetaGraph || main instanceof Graph)
      LastOpenedModels.getInstance().add(filename, (main instanceof MetaGraph ? 2 : 1));
  }

  /**
   * Uloží MetaModel do definovaného souboru.
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   * @param model
   * Graf obsahující metamodel.
   * @return
   * Vrátí true, jestliže došlo k uložení, false jinak.
   */
  public static boolean saveMetaModel(Component owner, Loader model) {
    return save(owner, "Uložit metamodel", model);
  }

  /**
   * Uloží PanelBox do definovaného souboru.
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   * @param model
   * PanelBox, který ukládám.
   * @return
   * Vrátí true, jestliže došlo k uložení, false jinak.
   */
  public static boolean savePanelBox(Component owner, Loader model) {
    return save(owner, "Uložit vzhled", model);
  }

  /**
   * Uloží model do definovaného souboru.
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   * @param model
   * Model, jenž je ukládán.
   * @return
   * Vrátí true, jestliže došlo k uložení, false jinak.
   */
  public static boolean saveModel(Component owner, Loader model) {
    return save(owner, "Uložit model", model);
  }

  /**
   * Uloží obecný loader do definovaného souboru.
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   * @param msg
   * Přiřadí dialogovému oknu titulek.
   * @param model
   * objekt, který budu ukládat.
   * @return
   * Vrátí true, jestliže došlo k uložení, false jinak.
   */
  private static boolean save(Component owner, String msg, Loader model) {

    // Walks up to the nearest Dialog or Frame to use as the chooser's owner. Unlike loading, the
    // mode argument is SAVE in every case.
    while (owner != null && !(owner instanceof Dialog) && !(owner instanceof Frame)) {
      owner = owner.getParent();
    }

    JFileChooserDialog fd;

    if (owner == null) {
      fd = new JFileChooserDialog(new Frame(), msg, true, JFileChooserDialog.SAVE);
    }
    else if (owner instanceof Dialog) {
      fd = new JFileChooserDialog((Dialog)owner, msg, true, JFileChooserDialog.SAVE);
    }
    else {
      fd = new JFileChooserDialog((Frame)owner, msg, true, JFileChooserDialog.SAVE);
    }

    fd.removeAllFileFilter();
    fd.addFileFilter("xml", "soubor xml (*.xml)");

    fd.setVisible(true);

    // On cancel nothing is written and false is returned.
    if (fd.getFile() == null) {
      return false;
    }

    try {
      new ModelSaver(model, fd.getFile().getPath());
    }
    catch (Exception ex) {
      // Save errors are shown in a dialog and reported only through the false result; the
      // exception does not reach the caller.
      ex.printStackTrace();

      JOptionPane.showMessageDialog(owner,
                                    "Chyba při ukládání " + fd.getFile() + " (" + ex.getMessage() +
                                    ")", "chyba", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
}
