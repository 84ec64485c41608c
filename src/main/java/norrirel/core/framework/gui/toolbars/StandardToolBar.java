/*
 * Builds a toolbar whose slots are, in order, open, save, a separator, print, preview, a
 * separator, copy, paste and cut, and routes every button press through actionPerformed by its
 * action command. Button enabled states are not pushed from outside: paint recomputes them from
 * the editor and component that BaseView currently shows, so setEnabled does nothing and reset
 * simply repaints. Each instance is kept in a static set so that resetAll can refresh every
 * toolbar, and dispose takes the instance out of that set and out of its parent.
 */
package norrirel.core.framework.gui.toolbars;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.gui.Print;
import norrirel.core.framework.gui.PrintPreview;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.script.editor.JavaScriptEditor;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;

/**
 * Standardní lišta tlačítek. Princip je popsán v abstraktní nadtřídě.
 * 
 */
public class StandardToolBar extends JToolBarUndecored {
  // identifikace tlačítek
  private final static String OPEN = "OPEN";
  private final static String SAVE = "SAVE";
  private final static String PRINT = "PRINT";
  private final static String PREVIEW = "PREVIEW";
  private final static String COPY = "COPY";
  private final static String PASTE = "PASTE";
  private final static String CUT = "CUT";

  /**
   * Live instances: the constructor adds each one and dispose removes it, and resetAll and isUsing
   * read this set.
   */
  private static HashSet<StandardToolBar> standardToolBars = new HashSet<StandardToolBar>();

  /**
   * Pole tlačítek.
   */
  private AbstractButton[] buttons = {
      createJButton(OPEN, "standard/open", "načíst"),
      createJButton(SAVE, "standard/save", "uložit"),
      null,
      createJButton(PRINT, "print/print", "tisk"),
      createJButton(PREVIEW, "print/preview", "náhled"),
      null,
      createJButton(COPY, "standard/copy", "kopírovat"),
      createJButton(PASTE, "standard/paste", "vložit"),
      createJButton(CUT, "standard/cut", "vystřihnout") };

  public StandardToolBar() {
    super();

    // Null entries of buttons become 5x5 separators, which is why the button indices in paint skip
    // 2 and 5.
    create(buttons);
    standardToolBars.add(this);
  }

  /**
   * The toolbar must have a parent when this is called, because getParent() is dereferenced
   * without a check.
   */
  public void dispose() {
    standardToolBars.remove(this);
    setFloatable(false);
    getParent().remove(this);
  }

  /**
   * Nic nenastavuje, aktivita tlačítek se obnovuje při vykreslení.
   */
  @Override
  public void setEnabled(boolean enabled) {
  }

  /**
   * Obsluha akcí tlačítek.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    String cmd = actionEvent.getActionCommand();
    if (cmd.equals(OPEN)) {
      // Walks up the parent chain to the nearest Dialog or Frame, which owns the modal file
      // chooser; if the toolbar is in no window, nothing opens.
      Component c = this;
      while (c != null && !(c instanceof Dialog) && !(c instanceof Frame))
        c = c.getParent();
      if (c == null)
        return;

      final JFileChooserDialog fd;
      if (c instanceof Dialog)
        fd = new JFileChooserDialog((Dialog)c, true, JFileChooserDialog.OPEN);
      else
        fd = new JFileChooserDialog((Frame)c, true, JFileChooserDialog.OPEN);
      fd.removeAllFileFilter();
      // The listener runs when the chooser confirms a file; with no file chosen it returns without
      // loading anything.
      fd.addFileFilter("xml", "soubor xml (*.xml)", new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if (fd.getFile() == null)
            return;
          Graph graph = new Graph(null);
          try {
            // pokoušíme se natáhnout jako model
            new ModelLoader(graph, fd.getFile().getPath());
          } catch (Exception e) {
            // The file could not be read as a model, so the half-filled graph is dropped without a
            // dialog and the file is retried as a metamodel.
            graph.disposeWithoutDialog();
            MetaGraph metaGraph = new MetaGraph();
            try {
              // pokoušíme se natáhnout jako metamodel
              new ModelLoader(metaGraph, fd.getFile().getPath());
            } catch (Exception ex) {
              metaGraph.dispose();
              // The error message shows only the metamodel failure; the first exception is
              // discarded.
              JOptionPane.showMessageDialog(BaseView.getInstance(), "Chyba při načítání " + fd.getFile() + " (" + ex.getMessage()
                  + ")", "chyba", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      });
      fd.setVisible(true);
    } else if (cmd.equals(SAVE)) {
      EditorPane ep = BaseView.getInstance().getEditorPane();
      if (ep != null) {
        Graph graph = ep.getGraph();
        if (graph != null) {
          // A graph that has never been saved goes through ModelSaver.saveModel with the main
          // view; otherwise it is written back to its own path and then marked saved.
          if (graph.getFile() == null) {
            ModelSaver.saveModel(BaseView.getInstance(), graph);
          } else {
            try {
              new ModelSaver(graph, graph.getFile().getPath());
              graph.setSaved();
            } catch (Exception e) {
              // On failure setSaved is skipped, so the graph stays unsaved and the save button
              // stays enabled.
              JOptionPane.showMessageDialog(BaseView.getInstance(), "Chyba při ukládání " + graph.getFile() + " (" + e.getMessage()
                  + ")", "chyba", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
        // Repaints every standard toolbar so that paint can disable save once the graph is saved.
        resetAll();
      }
    } else if (cmd.equals(PRINT)) {
      Component c = BaseView.getInstance().getComponent();
      // A print preview tab prints itself; an editor renders its model to an image first, and any
      // other component gets an error dialog.
      if (c instanceof PrintPreview) {
        ((PrintPreview)c).print();
      } else if (c instanceof EditorPane) {
        EditorPane ep = (EditorPane)c;
        BufferedImage bufferedImage = ep.getModelContainer().print();

        Print p = new Print(bufferedImage, 72);
        p.print();
      } else {
        JOptionPane.showMessageDialog(BaseView.getInstance(), "Není otevřen žádný model", "chyba", JOptionPane.ERROR_MESSAGE);
      }
    } else if (cmd.equals(PREVIEW)) {
      EditorPane ep = BaseView.getInstance().getEditorPane();
      if (ep == null) {
        JOptionPane.showMessageDialog(BaseView.getInstance(), "Není otevřen žádný model", "chyba", JOptionPane.ERROR_MESSAGE);
        return;
      }
      BufferedImage bufferedImage = ep.getModelContainer().print();
      PrintPreview pp = new PrintPreview(new Print(bufferedImage, 72));
      // The preview opens as a new tab that wraps its own Print of the current model image.
      BaseView.getInstance().addTab("Náhled tisku", pp);
    } else if (cmd.equals(COPY)) {
      Component c = BaseView.getInstance().getComponent();

      // Copy, paste and cut act only on a JavaScriptEditor; for any other component the press is
      // silently ignored.
      if (c instanceof JavaScriptEditor) {
        JavaScriptEditor jse = (JavaScriptEditor)c;
        jse.copy();
      }
    } else if (cmd.equals(PASTE)) {
      Component c = BaseView.getInstance().getComponent();
      if (c instanceof JavaScriptEditor) {
        JavaScriptEditor jse = (JavaScriptEditor)c;
        jse.paste();
      }

    } else if (cmd.equals(CUT)) {
      Component c = BaseView.getInstance().getComponent();

      if (c instanceof JavaScriptEditor) {
        JavaScriptEditor jse = (JavaScriptEditor)c;
        jse.cut();
      }

    }
  }

  /**
   * Obnovení nastavení u všech existujících instancí.
   */
  public static void resetAll() {
    for (StandardToolBar stb : standardToolBars)
      stb.reset();
  }

  @Override
  public void reset() {
    // Repainting is enough, because paint recomputes every button state.
    repaint();
  }

  @Override
  public void paint(Graphics g) {
    EditorPane ep = BaseView.getInstance().getEditorPane();
    Graph graph = (ep == null ? null : ep.getGraph());
    // Save is enabled only while an editor shows a graph with unsaved changes.
    if (graph != null && !graph.isSaved())
      buttons[1].setEnabled(true);
    else
      buttons[1].setEnabled(false);
    buttons[3].setEnabled(ep != null);
    buttons[4].setEnabled(ep != null);

    // schránka
    Component c = BaseView.getInstance().getComponent();
    JavaScriptEditor jse = null;
    Clipboard clipboard = null;
    if (c instanceof JavaScriptEditor) {
      jse = (JavaScriptEditor)c;
      clipboard = jse.getToolkit().getSystemClipboard();
    }

    buttons[6].setEnabled(jse != null && jse.getSelectedText() != null);
    // Paste is enabled whenever the system clipboard holds any content, whatever its type.
    buttons[7].setEnabled(clipboard != null && clipboard.getContents(clipboard) != null);
    buttons[8].setEnabled(jse != null && jse.getSelectedText() != null);

    // States are set before the superclass paints, so each repaint draws the current states.
    super.paint(g);
  }

  /**
   * Vrátí množinu všech instancí.
   * 
   * @return
   */
  public static HashSet<StandardToolBar> get() {
    // Returns the live set itself, so changes made by a caller affect resetAll and isUsing.
    return standardToolBars;
  }

  /**
   * Jsou použity dílčí toolbary?
   * 
   * @return
   */
  public static boolean isUsing() {
    // Hides the base class's static isUsing; it is true while at least one undisposed instance
    // exists.
    return !get().isEmpty();
  }
}
