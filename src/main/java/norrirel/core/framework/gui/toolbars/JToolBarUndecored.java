package norrirel.core.framework.gui.toolbars;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.border.LineBorder;

import test.check.AKDockLayout;

/**
 * Abstraktní třída pro toolbary. Umí vytvořit toggle a klasické tlačítko ze zadaných parametrů.
 * Instance takovýchto tlačítek lze umístit na toolbar a tlačítka rovnou ovládat společným handlerem,
 * který je součástí třídy.
 * Možnost 'vyjmout' toolbar a umístit ho jinam nebo v samostatném okně je zabezpečena vlastním UI nastaveným v konstruktoru.
 * 
 */
abstract public class JToolBarUndecored extends JToolBar implements ActionListener {
  public static Object defaultPosition = BorderLayout.NORTH;
  private static MouseListener mouseListener;
  private static AKDockLayout akDockLayout;

  public JToolBarUndecored() {
    super();

    super.setOrientation(HORIZONTAL);
    // Floating toolbars get windows without title bars. Setting undecorated is only allowed before
    // a window becomes displayable, so it happens here, right after creation.
    super.setUI(new javax.swing.plaf.basic.BasicToolBarUI() {
      @Override
      protected JFrame createFloatingFrame(JToolBar toolbar) {
        JFrame out = super.createFloatingFrame(toolbar);
        out.setUndecorated(true);
        return out;
      }

      @Override
      protected RootPaneContainer createFloatingWindow(JToolBar toolbar) {
        RootPaneContainer rpc = super.createFloatingWindow(toolbar);
        if (rpc instanceof Dialog) {
          ((Dialog)rpc).setUndecorated(true);
        }
        if (rpc instanceof Frame) {
          ((Frame)rpc).setUndecorated(true);
        }
        // An undecorated window has no edge of its own, so a black line border marks where the
        // floating toolbar ends.
        rpc.getRootPane().setBorder(LineBorder.createBlackLineBorder());
        return rpc;
      }
    });

    super.setRollover(true);

    // The listener is read from the static field at construction. Call setMouseListener before
    // creating toolbars, because changing it later does not reach existing instances.
    addMouseListener(mouseListener);
  }

  /**
   * Vytvoření toggle tlačítka.
   * @param action
   * @param icon
   * @param alt
   * @return
   */
  protected javax.swing.JToggleButton createJToggleButton(String action, String icon, String alt) {
    javax.swing.JToggleButton out = new javax.swing.JToggleButton();
    // The icon name is a path under /norrirel/res without its extension, e.g. "standard/open"
    // loads /norrirel/res/standard/open.png.
    out.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/" + icon + ".png")));
    out.setToolTipText(alt);
    out.setActionCommand(action);
    out.addActionListener(this);
    out.setBorderPainted(false);

    return out;
  }

  /**
   * Vytvoření obyčejného tlačítka.
   * @param action
   * @param icon
   * @param alt
   * @return
   */
  protected javax.swing.JButton createJButton(String action, String icon, String alt) {
    javax.swing.JButton out = new javax.swing.JButton();
    out.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/" + icon + ".png")));
    out.setToolTipText(alt);
    out.setActionCommand(action);
    out.addActionListener(this);
    out.setBorderPainted(false);

    return out;
  }

  /**
   * Přidá předané komponenty na lištu, místo null vloží oddělovač.
   * @param components
   */
  protected void create(Component[] components) {
    // Each null entry becomes a 5x5 separator, so arrays can group buttons by inserting nulls.
    for (Component jtb : components)
      if (jtb == null)
        addSeparator(new java.awt.Dimension(5, 5));
      else
        add(jtb);
  }

  /**
   * Obnovení nastavení lišty.
   */
  public void reset() {}

  /**
   * Nastavení 'enabled' atributu u všech tlačítek na předanou hodnotu.
   * @param enabled
   */
  abstract public void setEnabled(boolean enabled);

  /**
   * Vrátí 'true', pokud mají být na panelu vidět subtoolbary.
   * @return
   */
  public static boolean isUsing() {
    // This is static, so subclasses hide it rather than override it. Always call it through the
    // concrete class.
    return false;
  }
  
  public static void setAKDockLayout(AKDockLayout akDockLayout) {
    JToolBarUndecored.akDockLayout = akDockLayout;
  }
  
  public static void setMouseListener(MouseListener mouseListener) {
    JToolBarUndecored.mouseListener = mouseListener;
  }

  /**
   * This writes the dock layout set by setAKDockLayout to data/toolBars.xml, relative to the
   * working directory. Failures are only printed.
   */
  public static void storeLayout() {
    try {
      new norrirel.core.metamodel.io.ModelSaver(akDockLayout, "data" + File.separator + "toolBars.xml");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
