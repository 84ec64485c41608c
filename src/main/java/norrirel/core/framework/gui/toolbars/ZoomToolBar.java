package norrirel.core.framework.gui.toolbars;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.PrintPreview;
import norrirel.core.framework.gui.editor.EditorPane;

/**
 * Toolbar pro ovládnání zoomování v modelu, dvojice tlačítek pro přibližování/oddalování a combobox pro zadávání úrovně.
 * 
 */
public class ZoomToolBar extends JToolBarUndecored implements ItemListener {
  private static HashSet<ZoomToolBar> zoomToolBars = new HashSet<ZoomToolBar>();
  /**
   * Index 11 of zooms is 1.0.
   */
  public static final int ZOOM_100_PC_INDEX = 11;
  /**
   * The values are ascending, and combobox items are added in the same order, so a combobox index
   * and a zooms index are interchangeable.
   */
  private static final double[] zooms = { 0.1, 0.2, 0.25, 0.33, 0.5, 0.66, 0.75, 0.8, 0.85, 0.9, 0.95, 1.0, 1.05, 1.10, 1.15, 1.20, 1.25, 1.33, 1.5, 2.0,
      3., 4., 5., 6., 7., 8., 9., 10. };
  /**
   * The zoom index is shared by all instances. The value -1 means no editor is active and the
   * toolbars are disabled.
   */
  private static int zoomIndex = ZOOM_100_PC_INDEX;

  private JComboBox jComboBox = new JComboBox<Object>();
  private JButton[] buttons = new JButton[2];

  public ZoomToolBar() {
    super();

    for (double zoom : zooms)
      jComboBox.addItem(Math.round(100 * zoom) + " %");
    // The listener is added after filling, because adding the first item selects it and would
    // otherwise fire setZoomIndex(0) during construction.
    jComboBox.addItemListener(this);

    super.setLayout(new FlowLayout(FlowLayout.LEFT));
    add(new JLabel("přiblížení "));
    add(buttons[0] = createJButton("ZOOM_OUT", "zoom/zoomOut", "oddálit"));
    add(jComboBox);

    add(buttons[1] = createJButton("ZOOM_IN", "zoom/zoomIn", "přiblížit"));

    zoomToolBars.add(this);

    check();
  }

  /**
   * Obsluha dějů z tlačítka.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("ZOOM_IN"))
      zoomIn();
    else if (e.getActionCommand().equals("ZOOM_OUT"))
      zoomOut();
  }

  /**
   * Nastavení enabled atributu u comboboxu a tlačítek.
   */
  @Override
  public void setEnabled(boolean enabled) {
    jComboBox.setEnabled(enabled);
    for (JButton btn : buttons)
      btn.setEnabled(enabled);
  }

  /**
   * Nastavení indexu pro pole zooms a následné propagování tohoto zoomu v okně s aktivním modelem. Obnovuje se i měřítko všech existujících instancí lišt.
   * 
   * @param index
   *          Nový index zvoleného zoomingu.
   */
  protected static void setZoomIndex(int index) {
    // zoomIndex is assigned before the combobox selection changes. The resulting itemStateChanged
    // then sees an equal index and does not call back into this method.
    zoomIndex = index;
    for (ZoomToolBar ztb : zoomToolBars) {
      if (index < 0) {
        ztb.setEnabled(false);
      } else {
        ztb.setEnabled(true);
        ztb.jComboBox.setSelectedIndex(index);
      }
      ztb.repaint();
    }
    // With a negative index, no zoom is applied, only rulers are refreshed.
    if (zoomIndex >= 0) {
      Component c = BaseView.getInstance().getComponent();
      EditorPane ep = null;
      // A print preview wraps an editor, and that editor is the one zoomed.
      if (c instanceof EditorPane)
        ep = (EditorPane)c;
      else if (c instanceof PrintPreview)
        ep = ((PrintPreview)c).getEditorPane();
      if (ep != null) {
        ep.setZoom(zooms[zoomIndex]);
      }
    }
    BaseView.getInstance().refreshRulers();
  }

  /**
   * Nastaví index zoomu podle aktivního editoru, bez editoru lišty zakáže.
   */
  public static void check() {
    // The view may not exist yet during startup.
    if (BaseView.getInstance() == null)
      return;
    Component c = BaseView.getInstance().getComponent();
    EditorPane ep = null;
    if (c instanceof EditorPane)
      ep = (EditorPane)c;
    else if (c instanceof PrintPreview)
      ep = ((PrintPreview)c).getEditorPane();
    if (ep != null) {
      for (int i = 0; i < zooms.length; ++i) {
        // Zooms are compared for exact equality. An editor zoom that is not in the table leaves
        // the index and the toolbars unchanged.
        if (zooms[i] == ep.getZoom()) {
          setZoomIndex(i);
          return;
        }
      }
    } else {
      setZoomIndex(-1);
    }
  }

  /**
   * Oddálení o jeden zoom.
   */
  public static void zoomOut() {
    if (zoomIndex > 0) {
      setZoomIndex(zoomIndex - 1);
    }
  }

  /**
   * Přiblížení o jeden zoom.
   */
  public static void zoomIn() {
    if (zoomIndex < zooms.length - 1) {
      setZoomIndex(zoomIndex + 1);
    }
  }

  /**
   * Návrat do zoomu 100 %.
   */
  public static void zoomOrig() {
    setZoomIndex(ZOOM_100_PC_INDEX);
  }

  /**
   * Vrátí true, pokud je možné jeden zoom udělat.
   * 
   * @return
   */
  public static boolean canZoomIn() {
    // While no editor is active (index -1), none of the zoom steps are possible.
    if (zoomIndex < 0)
      return false;
    return zoomIndex < zooms.length - 1;
  }

  /**
   * Vrátí true, pokud je možné jeden odzoom udělat.
   * 
   * @return
   */
  public static boolean canZoomOut() {
    if (zoomIndex < 0)
      return false;
    return zoomIndex > 0;
  }

  /**
   * Vrátí true, pokud je možné vrátit zoom do základu.
   * 
   * @return
   */
  public static boolean canZoomOrig() {
    if (zoomIndex < 0)
      return false;
    return zoomIndex != ZOOM_100_PC_INDEX;
  }

  /**
   * Uzavření tohoto toolbaru.
   */
  public void dispose() {
    zoomToolBars.remove(this);
    setFloatable(false);
    getParent().remove(this);
  }

  /**
   * Obluha akce u comboboxu.
   */
  public void itemStateChanged(ItemEvent e) {
    // Both the deselect and select events reach here. The comparison ignores events that do not
    // change the index, including those caused by setZoomIndex itself.
    int nIndex = jComboBox.getSelectedIndex();
    if (nIndex != zoomIndex)
      setZoomIndex(nIndex);
  }

  /**
   * Vrátí 'true', pokud existuje alespoň jedna instance lišty.
   * 
   * @return
   */
  public static boolean isUsing() {
    return !zoomToolBars.isEmpty();
  }

  /**
   * Vrátí seznam všech instancí tohoto objektu.
   * 
   * @return
   */
  public static HashSet<ZoomToolBar> get() {
    return zoomToolBars;
  }
}
