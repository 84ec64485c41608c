package norrirel.core.framework.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * kontejner položek rozbalovacího menu
 */
public class MenuContainer {

  /**
   * Holds either a ready JMenu or JMenuItem, or a description from which getJMenuItem builds a new
   * item on every call.
   */
  private class Value {
    private JMenu jMenu;
    private JMenuItem jMenuItem;
    private String path;
    private String text;
    private String actionCommand;
    private ActionListener actionListener;
    private ImageIcon icon;

    public Value(JMenu jMenu) {
      this.jMenu = jMenu;
    }

    public Value(JMenuItem jMenuItem) {
      this.jMenuItem = jMenuItem;
    }

    public Value(String path, String text, ActionListener actionListener, String actionCommand, ImageIcon icon) {
      this.path = path;
      this.text = text;
      this.actionListener = actionListener;
      this.actionCommand = actionCommand;
      this.icon = icon;
    }

    public String getPath() {
      return path;
    }

    public JMenuItem getJMenuItem() {
      // JMenu is checked first. Ready components come back as the same instance each time, while
      // described items are built fresh.
      if (jMenu != null) return jMenu;
      if (jMenuItem != null) return jMenuItem;
      JMenuItem out = new JMenuItem();
      out.setText(text);
      out.setActionCommand(actionCommand);
      out.addActionListener(actionListener);
      if (icon != null) out.setIcon(icon);
      return out;
    }
  }

  private ActionListener defaultActionListener;
  private JPopupMenu jPopupMenu;

  /**
   * Kept in insertion order, which is the order items appear in the popup and its submenus.
   */
  private LinkedList<Value> data = new LinkedList<Value>();

  /**
   * vstupní souřadnice pro posledně vyvolané menu
   */
  private Point onScreen;

  /**
   * vytvoří nový kontejner položek menu
   *
   * @param defaultActionListener      výchozí posluchač tlačítek
   */
  public MenuContainer(ActionListener defaultActionListener) {
    this.defaultActionListener = defaultActionListener;
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param text  text popisující položku menu
   * @param actionCommand  - string identifikující položku menu
   */
  public void add(String text, String actionCommand) {
    add(text, actionCommand, (ImageIcon) null);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param text  text popisující položku menu
   * @param actionCommand  - string identifikující položku menu
   * @param icon  ikona tlačítka
   */
  public void add(String text, String actionCommand, ImageIcon icon) {
    add("", text, actionCommand, icon);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param path stromová struktura ve výtvarném menu, nebo ""
   * @param text  text popisující položku menu
   * @param actionCommand  - string identifikující položku menu
   */
  public void add(String path, String text, String actionCommand) {
    add(path, text, actionCommand, null);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param path stromová struktura ve výtvarném menu, nebo ""
   * @param text  text popisující položku menu
   * @param actionCommand  - string identifikující položku menu
   * @param icon  ikona tlačítka
   */
  public void add(String path, String text, String actionCommand, ImageIcon icon) {
    add(path, text, defaultActionListener, actionCommand, icon);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   */
  public void add(String text, ActionListener actionListener) {
    add(text, actionListener, (ImageIcon) null);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   * @param icon  ikona tlačítka
   */
  public void add(String text, ActionListener actionListener, ImageIcon icon) {
    add("", text, actionListener, icon);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param path stromová struktura ve výtvarném menu, nebo ""
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   */
  public void add(String path, String text, ActionListener actionListener) {
    add(path, text, actionListener, (ImageIcon) null);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param path stromová struktura ve výtvarném menu, nebo ""
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   * @param icon  ikona tlačítka
   */
  public void add(String path, String text, ActionListener actionListener, ImageIcon icon) {
    add(path, text, actionListener, "", icon);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   * @param actionCommand  - string identifikující položku menu
   */
  public void add(String text, ActionListener actionListener, String actionCommand) {
    add("", text, actionListener, actionCommand);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   * @param actionCommand  - string identifikující položku menu
   * @param icon  ikona tlačítka
   */
  public void add(String text, ActionListener actionListener, String actionCommand, ImageIcon icon) {
    add("", text, actionListener, actionCommand, icon);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param path stromová struktura ve výtvarném menu, nebo ""
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   * @param actionCommand  - string identifikující položku menu
   */
  public void add(String path, String text, ActionListener actionListener, String actionCommand) {
    add(path, text, actionListener, actionCommand, null);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param path stromová struktura ve výtvarném menu, nebo ""
   * @param text  text popisující položku menu
   * @param actionListener spuštěný posluchač v případě vybrání
   * @param actionCommand  - string identifikující položku menu
   * @param icon  ikona tlačítka
   */
  public void add(String path, String text, ActionListener actionListener, String actionCommand, ImageIcon icon) {
    Value value = new Value(path, text, actionListener, actionCommand, icon);
    data.add(value);
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param jmi položka menu
   */
  public void add(JMenuItem jmi) {
    data.add(new Value(jmi));
  }

  /**
   * přidej nové unikátní id položky menu
   *
   * @param jm  menu
   */
  public void add(JMenu jm) {
    data.add(new Value(jm));
  }

  // vytvoř menu položek
  protected void createPopupMenu() {
    // Maps each dotted path prefix to the menu that holds it. "" is the popup itself.
    TreeMap<String, Component> cache = new TreeMap<String, Component>();
    jPopupMenu = new JPopupMenu();
    cache.put("", jPopupMenu);
    for (Value v : data) {
      // Items added as JMenu or JMenuItem have a null path and go straight into the popup.
      if (v.getPath() != null) { // jmMenu
        // Splits the path on dots. "" splits to one empty part, which maps to the popup key, so no
        // submenu is created.
        String[] p = v.getPath().split("\\.");
        String subPath = "";
        for (int i = 0; i < p.length; i++) {
          // For "Edit.Format" this builds "Edit", then "Edit.Format". Each prefix is created once
          // and attached to the menu of the previous prefix.
          String newSubPath = subPath + (i > 0 ? "." : "") + p[i];
          if (!cache.containsKey(newSubPath)) {
            JMenu jMenu = new JMenu(p[i]);
            cache.put(newSubPath, jMenu);
            Component c = cache.get(subPath);
            if (c instanceof JPopupMenu) ((JPopupMenu) c).add(jMenu);
            else ((JMenu) c).add(jMenu);
          }
          subPath = newSubPath;
        }
        // The item goes into the menu of its full path. This is the popup when the path is "".
        Component c = cache.get(v.getPath());
        if (c instanceof JPopupMenu) ((JPopupMenu) c).add(v.getJMenuItem());
        else ((JMenu) c).add(v.getJMenuItem()); // jmiMenuItem
      } else {
        jPopupMenu.add(v.getJMenuItem());
      }
    }
  }

  /**
   * na zadaném místě zvládne menu s definovanými položkami
   *
   * @param mouseEvent událost startující tento druh menu
   */
  public void invokePopupMenu(MouseEvent mouseEvent) {
    // Stored before showing, so action listeners can read the location through
    // getLocationOnScreen().
    onScreen = mouseEvent.getLocationOnScreen();
    // The popup is built once, on first use. Items added after that are not shown, because it is
    // never rebuilt.
    if (jPopupMenu == null) createPopupMenu();
    jPopupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
  }

  /**
   * obsluha kliknutí myšin, v případě pravého tlačítka zobrazí rozbalovací menu
   *
   * @param mouseEvent mouše událost
   */
  public void mouseClicked(MouseEvent mouseEvent) {
    onScreen = mouseEvent.getLocationOnScreen();
    // Only button 3 opens the menu. Other clicks just update the stored location.
    if (mouseEvent.getButton() == MouseEvent.BUTTON3) invokePopupMenu(mouseEvent);
  }

  /**
   * vrací místo, kde bylo naposledy vyvoláno menu
   *
   * @return souřadnice na obrazovce při posledním vyvolání
   */
  public Point getLocationOnScreen() {
    return onScreen;
  }

  /**
   * obsluha stisknutých kláves (klávesa kontextového menu = rozbalovací menu)
   *
   * @param e klávesová událost
   * @param c komponenta, ve který je menu pusěno (pro lokalizaci)
   * @param x souřadnice x položení menu
   * @param y souřadnice y položení menu
   */
  public void keyTyped(KeyEvent e, Component c, int x, int y) {
    // Turns component-relative x and y into screen coordinates for getLocationOnScreen().
    onScreen = new Point(x + c.getLocationOnScreen().x, y + c.getLocationOnScreen().y);
    if (jPopupMenu == null) createPopupMenu();
    // Only the context menu key shows the menu. Every call still stores the location and builds the
    // popup if it is missing.
    if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
      jPopupMenu.show(c, x, y);
  }
}
