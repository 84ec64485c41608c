package norrirel.core.framework.gui.toolbars;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractButton;

import norrirel.core.framework.undo.UndoManager;

/**
 * Lišta s tlačítky 'zpět' a 'vpřed'.
 * 
 */
public class UndoToolBar extends JToolBarUndecored {
  private final static String UNDO = "UNDO";
  private final static String REDO = "REDO";

  /**
   * This is the registry of live instances used by resetAll() and isUsing(). dispose() removes an
   * instance from it.
   */
  private static HashSet<UndoToolBar> undoToolBars = new HashSet<UndoToolBar>();

  /**
   * Instance správce akcí.
   */
  private UndoManager undoManager = UndoManager.getInstance();

  /**
   * Pole tlačítek.
   */
  private AbstractButton[] buttons = {
      createJButton(UNDO, "undo/undo", "zpět"),
      createJButton(REDO, "undo/redo", "vpřed") };

  public UndoToolBar() {
    super();

    create(buttons);
    undoToolBars.add(this);
    // The buttons start in the state of the current undo manager rather than all enabled.
    reset();
  }

  public void dispose() {
    undoToolBars.remove(this);
    // The toolbar must still have a parent when disposed.
    setFloatable(false);
    getParent().remove(this);
  }

  /**
   * Obnovení nastavení u všech existujících instancí.
   */
  public static void resetAll() {
    for (UndoToolBar utb : undoToolBars)
      utb.reset();
  }

  /**
   * Obnovení všech tlačítek (jejich aktuální undoManager podle nastavení).
   */
  public void reset() {
    // The manager instance may be replaced, so it is fetched again on every reset. When it is
    // null, both buttons are disabled.
    undoManager = UndoManager.getInstance();

    if (undoManager == null) {
      buttons[0].setEnabled(false);
      buttons[1].setEnabled(false);
    } else {
      buttons[0].setEnabled(undoManager.canUndo());
      buttons[1].setEnabled(undoManager.canRedo());
    }
  }

  /**
   * Předanou hodnotu ignoruje a obnoví stav tlačítek podle správce akcí.
   */
  @Override
  public void setEnabled(boolean enabled) {
    reset();
  }

  /**
   * Obsluha akcí.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    // Buttons are identified by their source object, not by action command.
    if (actionEvent.getSource().equals(buttons[0]))
      undoManager.undo();
    else if (actionEvent.getSource().equals(buttons[1]))
      undoManager.redo();

    // Undo or redo changes the state seen by every undo toolbar, so all of them are refreshed.
    resetAll();
  }

  /**
   * Vrátí false, pokud nejsou použity dílčí toolbary.
   * 
   * @return
   */
  public static boolean isUsing() {
    return !undoToolBars.isEmpty();
  }

  /**
   * Vrátí seznam instancí.
   * 
   * @return
   */
  public static HashSet<UndoToolBar> get() {
    return undoToolBars;
  }
}
