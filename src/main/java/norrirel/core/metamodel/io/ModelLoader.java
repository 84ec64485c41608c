package norrirel.core.metamodel.io;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.gui.NorriRelExplorer;
import norrirel.core.framework.other.LastOpenedModels;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StringConcatBox;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Načte XML do metamodelu nebo pouhého modelu. Celá třída se skládá z krátkého SAX handleru a 
 * těl metod Loader (ty zajišťují samotné kopírování hodnot v paměti).
 * MetaModel má třídu: <b>MetaGraph</b>, model pak třídu: <b>Graph</b>.
 * 
 */
public class ModelLoader {

  /**
   * Zásobník si udržuje, s kterým objektem Loader momentálně končíme a co je na řadě
   */
  private Stack<Loader>  stack;
 
  /**
   * Uložení informací do paměti
   */
  private static Graph   graph; 
  /**
   * These fields are static, so every constructor resets them and the getters show only the most
   * recent load.
   */
  private static MetaGraph   metaGraph;
  private static RectBox    owner;

  /**
   * <b>Veřejný kontruktor.</b>
   * Nejdříve se vyhledají otevřené modely a metamodely s filename a ty se zavřou, načte se nový.
   * @param loader - objekt reprezentující načítaný model nebo metamodel
   * @param filename - jméno souboru načítaného modelu
   * @throws Exception chyba při načítání
   */
  public ModelLoader(Loader loader, String filename)
    throws Exception
  {
    stack    = new Stack<Loader>();
    graph    = null;
    metaGraph = null;
    owner    = null;
    modelLoaderRutine(loader, filename);
  }

  /**
   * Kontruktor s předaným metamodelem.
   * Nejdříve se vyhledají otevřené modely a metamodely s filename a ty se zavřou, načte se nový.
   * @param loader - objekt reprezentující načítaný model nebo metamodel
   * @param filename - jméno souboru načítaného modelu
   * @param mg - metamodel, ke kterému se načítá
   * @throws Exception chyba při načítání
   */
  protected ModelLoader(Loader loader, String filename, MetaGraph mg)
    throws Exception
  {
    stack     = new Stack<Loader>();
    graph     = null;
    // Keeps the given metamodel, which may be null, so it is reachable through getMetaGraph while
    // parsing.
    metaGraph = mg;
    owner     = null;
    modelLoaderRutine(loader, filename);
  }
      
  
  /**
   * Provede celou rutinu, která se dělá při načítání metamodelu i modelu.
   * @param loader - objekt reprezentující načítaný model nebo metamodel
   * @param filename - jméno souboru načítaného modelu
   * @throws Exception chyba při načítání
   */
  private void modelLoaderRutine(Loader loader, String filename)
    throws Exception {

      // Any open metamodel or model bound to the same file is disposed first. File.equals compares
      // path names, so the same file reached by a different path is not matched.
      for (MetaGraph mg: MetaGraph.getMetaGraphs()) {
        if (null != mg.getFile() && mg.getFile().equals( new File(filename))) {
          mg.dispose();
        }
      }
      for (Graph g: (List<Graph>)Graph.getGraphs()) {
        if (null != g.getFile() && g.getFile().equals( new File(filename))) {
          g.dispose();
        }
      }

      // initializing
      SAXParserFactory spf;
      SAXParser saxParser;
      XMLReader parser;
      Handler handler;
      
      // creating parser
      spf = SAXParserFactory.newInstance();
      // Namespace awareness fills in localName, which the handler uses for both elements and
      // attributes.
      spf.setNamespaceAware(true);
      // external entities and DTDs are not loaded
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      saxParser = spf.newSAXParser();
      parser = saxParser.getXMLReader();
      handler = new Handler(this);

      // initializing parser
      parser.setContentHandler(handler);
      // The root loader stays at the bottom of the stack for the whole parse, so every nested
      // loader has a parent to be loaded into.
      stack.add(loader);
      if (loader instanceof Graph) {
        graph = (Graph)loader;
        graph.setFile(new File(filename));
      }
      if (loader instanceof MetaGraph) {
        metaGraph = (MetaGraph)loader;
        metaGraph.setFile(new File(filename));
      }
      File file = new File(filename);

      // parsing
      try {
        // Undo recording is paused so that building the model is not recorded as user edits. It is
        // resumed on failure too, before the exception is rethrown.
        UndoManager.pause();
        parser.parse(file.toURI().toURL().toString());
        UndoManager.resume();
      }
      catch (Exception e) {
        UndoManager.resume();
        throw e;
      }

     // uložení do appklikačních parametrů
      if (loader instanceof MetaGraph || loader instanceof Graph) {
        // Reached only after a successful parse. The second argument is 2 for a metamodel and 1
        // for a model; other loaders are not recorded.
        LastOpenedModels.getInstance()
                        .add(filename,
                             (loader instanceof MetaGraph ? 2 : 1));
              
        if (loader instanceof Graph) {
          Graph g = (Graph)loader;
          BaseView.getInstance().addTab(
            new StringConcatBox(new Object[] {"CASE editor ", g.getNameStringBox()}),
            g.getEditorPane());
        }     
      }
  }

  // setters a getters

  public static void setRectBox(RectBox newOwner) {
    owner = newOwner;
  }

  public static RectBox getRectBox() {
    return owner;
  }

  public static MetaGraph getMetaGraph() {
    // During a model's load the metamodel is the base of the graph being read.
    if (metaGraph == null && graph != null) return (MetaGraph) graph.getBaseOn();
    return metaGraph;
  }

  public static Graph getGraph() {
    return graph;
  }

  // statické metody pro načítání

  /**
  * Načte metamodel pomocí dialogového okna, ve kterém uživatel vybere soubor.
  *
  * @param owner
  * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
  */
  public static void loadMetaModel(Component owner) {

    ModelLoader.load(owner, "Načíst metamodel", new MetaGraph());
  }

  /**
   * Načte model pomocí dialogového okna, ve kterém uživatel vybere soubor.
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   */
  public static void loadModel(Component owner) {
    load(owner, "Načíst model", new Graph(null));
  }

  /**
   * Načte PanelBox pomocí dialogového okna, ve kterém uživatel vybere soubor.
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   * @param panelBox
   * PanelBox, do kterého načítám defaultní PanelBoxy.
   * @param mg
   * Metamodel, ke kterému se načítá.
   */
  public static void loadPanelBox(Component owner, PanelBox panelBox, MetaGraph mg) {
    load(owner, "Načíst vzhled", panelBox, mg);
  }

  // další pomocné metody v pojetí private

  /**
   * Provede načítání obecného loaderu (loader).
   *
   * @param owner
   * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
   * @param msg
   * Přiřadí dialogovému oknu titulek.
   * @param loader
   * loader, který budu volat.
   */
  private static void load(Component owner, String msg, Loader loader) {
    load(owner, msg, loader, null);
  }

   /**
  * Provede načítání obecného loaderu (loader).
  *
  * @param owner
  * Komponenta, ze které byl volán dialog. Já ji použiji jako vlastníka dialogového okna.
  * @param msg
  * Přiřadí dialogovému oknu titulek.
  * @param loader
  * loader, který budu volat.
  * @param mg
  * Metamodel, ke kterému se načítá.
  */
  private static void load(Component owner, String msg, Loader loader, MetaGraph mg) {

    // Walks up to the nearest Dialog or Frame to use as the chooser's owner. If none exists, a new
    // Frame is used.
    while (owner != null && !(owner instanceof Dialog) && !(owner instanceof Frame)) {
      owner = owner.getParent();
    }

    JFileChooserDialog fd;

    if (owner == null) {
      fd = new JFileChooserDialog(new Frame(), msg, true, JFileChooserDialog.OPEN);
    }
    else if (owner instanceof Dialog) {
      fd = new JFileChooserDialog((Dialog)owner, msg, true, JFileChooserDialog.LOAD);
    }
    else {
      fd = new JFileChooserDialog((Frame)owner, msg, true, JFileChooserDialog.LOAD);
    }

    fd.removeAllFileFilter();
    fd.addFileFilter("xml", "soubor xml (*.xml)");

    fd.setVisible(true);

    // On cancel, the Graph or MetaGraph the caller created for this load is disposed so no empty
    // one stays open. A PanelBox is left as it is. No explorer refresh happens on this path.
    if (fd.getFile() == null) {
      if (loader instanceof Graph) {
        ((Graph)loader).disposeWithoutDialog();
      }
      else if (loader instanceof MetaGraph) {
        ((MetaGraph)loader).disposeWithoutDialog();
      }
      return;
    }

    try {
      // A layout is cleared only once a file is chosen, so the loaded one replaces it.
      if (loader instanceof PanelBox) {
        ((PanelBox)loader).getModelContainer().clear();
      }
      // Always goes through the metamodel constructor; mg is null for plain metamodel and model
      // loads.
      new ModelLoader(loader, fd.getFile().getPath(), mg);
    }
    catch (Exception ex) {
      // Load errors are shown in a dialog and not rethrown, and the partially filled Graph or
      // MetaGraph is disposed.
      ex.printStackTrace();

      JOptionPane.showMessageDialog(owner,
                                    "Chyba při načítání " + fd.getFile() + " (" + ex.getMessage() +
                                    ")", "chyba", JOptionPane.ERROR_MESSAGE);
      if (loader instanceof Graph) {
        ((Graph)loader).disposeWithoutDialog();
      }
      else if (loader instanceof MetaGraph) {
        ((MetaGraph)loader).disposeWithoutDialog();
      }
    }
    finally {
      NorriRelExplorer.refreshAll();
    }
  }
    
  /**
   * SAX handler
   */    
  private static class Handler extends DefaultHandler {

    private final ModelLoader modelLoader;

    private Handler(ModelLoader modelLoader) {
      this.modelLoader = modelLoader;
    }

    public void startElement(String uri, String localName, String qName,
        Attributes atribs) throws SAXException {

      // Attributes are keyed by local name, so two attributes with the same local name in
      // different namespaces keep only the later value.
      TreeMap<String, String> treeMap = new TreeMap<String, String>();
        for (int i = 0; i < atribs.getLength(); i++) {
          treeMap.put(atribs.getLocalName(i), atribs.getValue(i));
        }
        // A null result keeps the current loader on top, so this element's text and end go to it.
        Loader newLoader = modelLoader.stack.peek().startElement(localName, treeMap);
        if (newLoader != null) {
          modelLoader.stack.push(newLoader);
        }
    }

    public void characters(char[] ch, int start, int length)
      throws SAXException {
      // SAX may split one text node across several calls, so setCharecters can be called more than
      // once for the same element.
      modelLoader.stack.peek().setCharecters(String.valueOf(ch, start, length));
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      // A loader that reports true is popped and handed to its parent's load. The size check means
      // the root loader is never popped.
      if (modelLoader.stack.peek().endElement(localName)) {
        // remove from stack
        if (modelLoader.stack.size() > 1) {
          Loader loader = modelLoader.stack.pop();
          // load
          modelLoader.stack.peek().load(loader);
        }
      }
    }
  }
}
