/*
 * Holds one model built on a MetaGraph: its elements, relationships and roles, the diagram and
 * editor pane that display them, the file it came from, and a saved flag. Every graph created is
 * kept in a static registry until it is disposed. Adding, removing or writing any hooked name or
 * property data clears the saved flag, while the XML Loader callbacks and dispose decide when it
 * is set again. The constructor also registers script functions, so the metagraph's script can
 * list and create parts and register import and export actions that appear as menu items.
 */
package norrirel.core.metamodel;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.CaseExplorer;
import norrirel.core.framework.gui.ModelComponentExplorer;
import norrirel.core.framework.gui.editor.Diagram;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.toolbars.StandardToolBar;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Call;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;
import norrirel.core.metamodel.other.Sorter;
import norrirel.core.metamodel.propertydata.CheckPropertyDataListener;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.PropertyDataControler;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * This class represents a graph based on metamodel
 */
public class Graph extends WithProperty implements Loader, CheckPropertyDataListener {

  /**
   * Registry of live graphs, filled by the constructor; entries leave it only in
   * disposeWithoutDialog, and getGraphs returns it sorted by name.
   */
  private static HashSet<Graph> graphs = new HashSet<Graph>();

  /**
   * Each element and relationship is mirrored by a view in the diagram; add and remove update both
   * sides.
   */
  HashSet<Element> elements = new HashSet<Element>();
  HashSet<Relationship> relationships = new HashSet<Relationship>();
  private HashSet<Role> roles = new HashSet<Role>();

  private EditorPane editorPane;
  private Diagram diagram;

  private File file;

  /**
   * Script-registered import and export actions keyed by display name; the TreeMap keeps menu
   * items in ascending key order, and a repeated name replaces the earlier function.
   */
  private TreeMap<String, Getter> imports = new TreeMap<String, Getter>();
  private TreeMap<String, Getter> exports = new TreeMap<String, Getter>();

  /**
   * Starts false and is set true when loading finishes or a save succeeds; it is cleared by the
   * first change after that, which is also when StandardToolBar.resetAll is called.
   */
  private boolean saved = false;

  /**
   * Order matters here: the name listener and the script functions must exist before the init
   * script runs, so that script can call them on this graph. A null baseOn skips the init script;
   * the loading path sets the base later and runs the script in endElement.
   */
  public Graph(MetaGraph baseOn) {
    super(null);

    Graph.graphs.add(this);
    this.setBaseOn(baseOn);

    // Renaming the graph refreshes window titles; clearing the saved flag is handled separately by
    // the listener hooked in addCheckPropertyDataListeners.
    name.addCheckPropertyDataListener(new CheckPropertyDataListener() {
      public void checkPropertyDataInitialize() {
      }

      public void checkPropertyDataRead() {
      }

      public void checkPropertyDataWrite() {
        BaseView.getInstance().refreshTitles();
      }
    });

    generateMethods();
    addCheckPropertyDataListeners(this);
    if (baseOn != null) runInitCode();
  }

  /**
   * Points the metagraph's semantic analyzer at this graph and then evaluates its code; when there
   * is no analyzer, nothing runs.
   */
  private void runInitCode() {
    try {
      SemanticAnalyzer sa = ((MetaGraph) getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer();
      if (sa == null) return;
      sa.setThis(this);
      sa.getCode().getValue();
    } catch (Throwable t) {
      // script errors are only printed, not shown in a dialog
      t.printStackTrace();
    }
  }

  /**
   * Walks object to its name and properties to property data, so that any later write to the data
   * marks this graph unsaved.
   */
  private void addCheckPropertyDataListeners(Object o) {
    // The recursion goes one level down: a WithProperty's properties are visited, and each
    // Property hooks its data when that data is present.
    if (o instanceof WithProperty) {
      ((WithProperty) o).getNameStringBox().addCheckPropertyDataListener(this);
      for (Property p : ((WithProperty) o).getProperties()) {
        addCheckPropertyDataListeners(p);
      }
    } else if (o instanceof Property) {
      PropertyData pd = ((Property) o).getData();
      if (pd != null) pd.addCheckPropertyDataListener(this);
    }
  }

  /**
   * Mirrors addCheckPropertyDataListeners and is called from remove, so later edits to a detached
   * object no longer clear this graph's saved flag.
   */
  private void removeCheckPropertyDataListeners(Object o) {
    if (o instanceof WithProperty) {
      ((WithProperty) o).getNameStringBox().removeCheckPropertyDataListener(this);
      for (Property p : ((WithProperty) o).getProperties()) {
        removeCheckPropertyDataListeners(p);
      }
    } else if (o instanceof Property) {
      PropertyData pd = ((Property) o).getData();
      if (pd != null) pd.removeCheckPropertyDataListener(this);
    }
  }

  /**
   * Elements, relationships and roles are tracked here, and the first two are shown in the diagram;
   * anything else is left to the superclass.
   */
  public void add(java.lang.Object object) {
    if (object instanceof Element) {
      this.elements.add((Element) object);
      getDiagram().add(((Element) object).getView());
    } else if (object instanceof Relationship) {
      this.relationships.add((Relationship) object);
      getDiagram().add(((Relationship) object).getView());
    } else if (object instanceof Role) {
      this.roles.add((Role) object);
    } else {
      super.add(object);
    }
    // When the argument is an Object, its name and property data are hooked whichever branch
    // stored it, including the superclass branch.
    if (object instanceof Object) {
      addCheckPropertyDataListeners((Object) object);
    }

    // Only the saved-to-unsaved transition calls StandardToolBar.resetAll; further edits while the
    // graph is already unsaved do nothing here.
    if (saved) {
      saved = false;
      StandardToolBar.resetAll();
    }
  }

  public boolean isSaved() {
    return saved;
  }

  public void setSaved() {
    saved = true;
  }

  /**
   * Element and relationship removal goes through the diagram first, whose override below also
   * drops the item from these sets and, for an element, removes every relationship joined to it.
   * Roles have no branch of their own and fall to the superclass.
   */
  public void remove(java.lang.Object object) {
    if (object instanceof Element) {
      getDiagram().remove(((Element) object).getView());
      this.elements.remove(object);
    } else if (object instanceof Relationship) {
      getDiagram().remove(((Relationship) object).getView());
      this.relationships.remove(object);
    } else {
      super.remove(object);
    }
    if (object instanceof Object) {
      removeCheckPropertyDataListeners((Object) object);
    }

    if (saved) {
      saved = false;
      StandardToolBar.resetAll();
    }
  }

  public List<Element> getElements() {
    // Returned sorted by name, because the backing HashSet has no defined order.
    return Sorter.sortByName(elements);
  }

  public List<Relationship> getRelationships() {
    return Sorter.sortByName(relationships);
  }

  // ---------------------------------------------------------------------------

  public static List getGraphs() {
    return Sorter.sortByName(graphs);
  }

  // ---------------------------------------------------------------------------

  public void disposeWithoutDialog() {
    // Closes without any save prompt: BaseView is told first, then the graph leaves the static
    // registry, and the explorers are refreshed.
    BaseView.getInstance().wasDisposed(this);

    graphs.remove(this);

    CaseExplorer.refreshAll();
  }

  // ---------------------------------------------------------------------------

  public void dispose() {
    // Unsaved graphs ask first. With DEFAULT_OPTION and a custom options array, showOptionDialog
    // returns the chosen index: 0 equals YES_OPTION (save), 1 equals NO_OPTION (close without
    // saving), 2 equals CANCEL_OPTION, and closing the dialog gives CLOSED_OPTION (-1).
    if (!isSaved()) {
      java.lang.Object[] options = {"uložit", "neukládat", "storno"};
      Integer choice = new Integer(JOptionPane.showOptionDialog(BaseView.getInstance()
                                                                   , "Model " + getName() + " není uložen.."
                                                                   , "Varování"
                                                                   , JOptionPane.DEFAULT_OPTION
                                                                   , JOptionPane.WARNING_MESSAGE, null, options, options[0]));

      // Aborting is signalled by throwing, so callers must treat this RuntimeException as a veto
      // and keep the graph open.
      if (choice.intValue() == JOptionPane.CANCEL_OPTION
        || choice.intValue() == JOptionPane.CLOSED_OPTION) throw new RuntimeException("user abort closing");

      if (choice.intValue() == JOptionPane.YES_OPTION) {
        // With no file yet, ModelSaver.saveModel handles the save with BaseView as parent.
        // Otherwise the known path is written directly, and the graph is marked saved only if that
        // write does not throw.
        if (file == null) {
          ModelSaver.saveModel(BaseView.getInstance(), this);
        } else {
          try {
            new ModelSaver(this, file.getPath());
            setSaved();
          } catch (Exception e) {
            JOptionPane.showMessageDialog(BaseView.getInstance(), "Chyba při ukládání " + file.getName() + " (" + e.getMessage() + ")", "chyba", JOptionPane.ERROR_MESSAGE);
          }
        }
        // If the graph is still unsaved after either path, closing is vetoed in the same way as
        // cancel.
        if (!this.isSaved()) throw new RuntimeException("user abort closing");
      }
    }

    disposeWithoutDialog();
  }

  // ---------------------------------------------------------------------------

  public String toString() {
    // Serialises the graph as an XML document in the form startElement reads back: graph
    // attributes first, then properties, roles, elements, relationships and decores, each child
    // producing its own markup.
    StringBuffer sb = new StringBuffer();

    // <?xml?>
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    // <graph>
    sb.append("<graph name=\"");
    sb.append(StringBox.encode(getName()));
    sb.append("\" baseOn=\"");
    sb.append(StringBox.encode(getBaseOn().getName()));
    sb.append("\" width=\"");
    // The diagram size is stored so that loading can restore it with setSize.
    sb.append(getDiagram().getWidth());
    sb.append("\" height=\"");
    sb.append(getDiagram().getHeight());
    sb.append("\">");

    // <property>*
    for (Property p : properties) {
      sb.append(p.toString());
    }

    // <role>*
    for (Role r : roles) {
      sb.append(r.toString());
    }

    // <element>*
    for (Element e : elements) {
      sb.append(e.toString());
    }

    // <relationship>*
    for (Relationship r : relationships) {
      sb.append(r.toString());
    }

    // <decore>*
    for (Iterator<LayerBox> i = getDiagram().getMoveables().iterator(); i.hasNext();) {
      LayerBox lb = i.next();
      if (lb.get() instanceof Decore) {
        String d = lb.get().toString();
        if (d.startsWith("<decore")) sb.append(d);
      }
    }

    // </graph>
    sb.append("</graph>");

    return sb.toString();
  }

  /**
   * Loader callback: for each opening tag it returns the loader that should receive that tag's
   * children, or null when the tag needs no sub-loader. Finished sub-loaders come back through
   * load.
   */
  public Loader startElement(String name, Map<String, String> attributes) {
    if (name.equals("graph")) {
      String n = attributes.get("name");
      if (n != null) super.setName(n);

      String b = attributes.get("baseOn");
      if (b != null) {
        // The first metagraph whose name matches becomes the base; when none matches, the base
        // stays as it was.
        for (MetaGraph mg : MetaGraph.getMetaGraphs()) {
          if (mg.getName().equals(b)) {
            setBaseOn(mg);
            break;
          }
        }
      }

      String w = attributes.get("width");
      String h = attributes.get("height");
      // Both sizes are needed; a non-numeric value makes Integer.parseInt throw
      // NumberFormatException.
      if (w != null && h != null) getDiagram().setSize(Integer.parseInt(w), Integer.parseInt(h));

      ModelLoader.setRectBox(getEditorPane().getRectBox());
    } else if (name.equals("element")) {
      String b = attributes.get("baseOn");
      if (b != null) {
        // Children are typed by the metagraph's element of the same name. For example, a baseOn
        // value X picks the meta element named X and lets it create the instance, while an unknown
        // or missing baseOn yields a plain Element.
        for (MetaElement me : ((MetaGraph) getBaseOn()).getMetaElements()) {
          if (me.getName().equals(b)) {
            Element e = (Element) me.createInstance(this);
            e.startElement(name, attributes);
            return e;
          }
        }
      }

      Element e = new Element(this);
      e.startElement(name, attributes);
      return e;
    } else if (name.equals("role")) {
      Role r = new Role(this);
      r.startElement(name, attributes);
      return r;
    } else if (name.equals("property")) {
      // An existing property with the same name is reused, so loaded values overwrite it; a
      // property tag with no name returns null.
      Property p = null;
      String n = attributes.get("name");
      if (n != null) {
        for (Property px : properties) {
          if (px.getName().equals(n)) {
            p = px;
            break;
          }
        }
        if (p == null) p = new Property(this);
        p.startElement(name, attributes);
        return p;
      } else {
        return p;
      }
    } else if (name.equals("relationship")) {
      String b = attributes.get("baseOn");
      if (b != null) {
        for (MetaRelationship mr : ((MetaGraph) getBaseOn()).getMetaRelationships()) {
          if (mr.getName().equals(b)) {
            Relationship r = (Relationship) mr.createInstance(this);
            r.startElement(name, attributes);
            return r;
          }
        }
      }

      Relationship r = new Relationship(this);
      r.startElement(name, attributes);
      return r;
    } else if (name.equals("decore")) {
      String t = attributes.get("type");
      if (t != null) {
        Loader d = Decore.create(t);
        d.startElement(name, attributes);
        return d;
      }
    } else
      throw new RuntimeException("bad format of xml (MetaGraph)");

    // Reached by the graph tag and by a decore tag with no type; any unknown tag name has already
    // thrown.
    return null;
  }

  public boolean endElement(String name) {
    // Closing the graph tag runs the init script once the whole model is in place, then marks the
    // graph saved, so the adds made while loading do not count as changes.
    if (name.equals("graph")) {
      runInitCode();
      saved = true;
      return true;
    } else {
      return false;
    }
  }

  public void load(Loader sub) {
    // Decores go straight into the diagram; everything else goes through add, so it is tracked and
    // gets listeners.
    if (sub instanceof Decore) {
      getDiagram().add((Decore) sub);
    } else {
      this.add(sub);
    }
  }

  public void setCharecters(String value) {
  }

  // ---------------------------------------------------------------------------

  public EditorPane getEditorPane() {
    // Created lazily; the anonymous subclass's instance initializer sets the pane's graph field
    // before the pane is used.
    if (editorPane == null) {
      editorPane = new EditorPane() {
        {
          graph = Graph.this;
        }

        // When the pane is shown, the explorers switch to this graph and its diagram, and
        // PropertyDataControler.resume is called before the default handling.
        public void showed() {
          ModelComponentExplorer.setGraphAll(Graph.this);
          ModelComponentExplorer.setModelContainerAll(Graph.this.getDiagram());
          CaseExplorer.refreshAll();
          PropertyDataControler.resume();
          super.showed();
        }

        public void paint(Graphics g) {
          // Rebinds the script's this to this graph on every paint, so scripts run while painting
          // act on this graph and not on whichever graph set it last.
          SemanticAnalyzer sa = ((MetaGraph) Graph.this.getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer();
          if (sa != null) sa.setThis(Graph.this);
          super.paint(g);
        }
      };

      for (Property p : properties) {
        // A property named dpi holding an IntBox drives the pane's DPI. If several match, the last
        // one wins.
        if (p.getName().equals("dpi") && p.getData() instanceof IntBox) {
          editorPane.setDPI((IntBox) p.getData());
        }
      }
    }
    return editorPane;
  }

  public Diagram getDiagram() {
    if (diagram == null) {
      // getEditorPane is called before the diagram exists, and the pane receives the diagram as
      // its container right after, so the two refer to each other.
      diagram = new Diagram(getEditorPane(), (MetaGraph) getBaseOn()) {

        public void remove(java.lang.Object o) {

          // For an element view, the matching model Element is found (if several match, the last
          // one wins). Each relationship joined at either end, 0 or 1, is removed through this
          // same method, and then the element is dropped from the graph's set.
          if (o instanceof norrirel.core.framework.gui.editor.Element) {
            Element element = null;
            for (Element e : Graph.this.getElements()) {
              if (e.getView().equals(o)) {
                element = e;
              }
            }
            // A view that belongs to no element of this graph leaves the diagram untouched,
            // because returning here skips super.remove.
            if (element == null) return;

            for (Relationship relationship : Graph.this.getRelationships()) {
              for (int i = 0; i < 2; i++) {
                if (element.equals(relationship.getJoin(i))) {
                  remove(relationship.getView());
                }
              }
            }

            Graph.this.elements.remove(element);

          } else if (o instanceof norrirel.core.framework.gui.editor.Relationship) {
            Relationship relationship = null;
            for (Relationship r : Graph.this.getRelationships()) {
              if (r.getView().equals(o)) {
                relationship = r;
              }
            }

            if (relationship == null) return;

            Graph.this.relationships.remove(relationship);
          }

          // The view leaves the diagram only after the model sets are updated; then the explorers
          // refresh.
          super.remove(o);

          CaseExplorer.refreshAll();
        }

        public void add(norrirel.core.framework.gui.editor.Element e) {
          // Adds are passed on unchanged, and the explorers refresh so they show the new part.
          super.add(e);
          CaseExplorer.refreshAll();
        }

        public void add(norrirel.core.framework.gui.editor.Relationship e) {
          super.add(e);
          CaseExplorer.refreshAll();
        }
      };

      getEditorPane().setModelContainer(this.diagram);
    }
    return diagram;
  }

  // ---------------------------------------------------------------------------

  public void setFile(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  // ---------------------------------------------------------------------------

  public boolean hasImport() {
    return !imports.isEmpty();
  }

  public boolean hasExport() {
    return !exports.isEmpty();
  }

  /**
   * Builds one menu item per import in ascending key order, walking the TreeMap with firstKey and
   * higherKey until higherKey returns null. Each item, when clicked, calls the stored script
   * function through the metagraph's analyzer with this graph's script value as the only argument.
   * An empty map gives an empty list.
   */
  public List<JMenuItem> getImportsJMenuItems() {
    List<JMenuItem> out = new LinkedList<JMenuItem>();
    if (imports.isEmpty()) return out;
    for (String key = imports.firstKey(); key != null; key = imports.higherKey(key)) {
      JMenuItem jmi = new JMenuItem(key);
      final Getter fce = imports.get(key);
      jmi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          new Call(((MetaGraph) getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer(), fce, new Term[]{Graph.this.getValue()}).getValue();
        }
      });
      out.add(jmi);
    }
    return out;
  }

  /**
   * Works like getImportsJMenuItems, but reads the export map.
   */
  public List<JMenuItem> getExportJMenuItems() {
    List<JMenuItem> out = new LinkedList<JMenuItem>();
    if (exports.isEmpty()) return out;
    for (String key = exports.firstKey(); key != null; key = exports.higherKey(key)) {
      JMenuItem jmi = new JMenuItem(key);
      final Getter fce = exports.get(key);
      jmi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          new Call(((MetaGraph) getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer(), fce, new Term[]{Graph.this.getValue()}).getValue();
        }
      });
      out.add(jmi);
    }
    return out;
  }

  // ---------------------------------------------------------------------------

  private void generateMethods() {
    // getElements():Array
    Block elementsBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        // Each script function body is a one-term Block whose term delivers its result by throwing
        // ReturnException instead of returning normally. Here the array holds each element's
        // script value in HashSet iteration order, so the order is not defined.
        public Variable getValue() {
          Variable[] v = new Variable[Graph.this.elements.size()];
          int i = 0;
          for (Element e : Graph.this.elements) {
            v[i++] = e.getValue();
          }
          throw new ReturnException(new ArrayVariable(v));
        }
      }
    }));
    // Stored in contains with an empty parameter list, so scripts call it as getElements().
    contains.put("getElements", new UserFunction(new IdentToken("getElements"), getList(new java.lang.Object[]{}), elementsBlock));

    // getRelationships():Array
    Block relationshipsBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        public Variable getValue() {
          Variable[] v = new Variable[Graph.this.relationships.size()];
          int i = 0;
          for (Relationship r : Graph.this.relationships) {
            v[i++] = r.getValue();
          }
          throw new ReturnException(new ArrayVariable(v));
        }
      }
    }));
    contains.put("getRelationships", new UserFunction(new IdentToken("getRelationships"), getList(new java.lang.Object[]{}), relationshipsBlock));

    // getRoles():Array
    Block rolesBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        public Variable getValue() {
          Variable[] v = new Variable[Graph.this.roles.size()];
          int i = 0;
          for (Role r : Graph.this.roles) {
            v[i++] = r.getValue();
          }
          throw new ReturnException(new ArrayVariable(v));
        }
      }
    }));
    contains.put("getRoles", new UserFunction(new IdentToken("getRoles"), getList(new java.lang.Object[]{}), rolesBlock));

    // createElement(i) : Object
    final Var elementNameVar = new Var("i");
    Block createElementBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        // The Var object is shared between the parameter list and this body, so reading
        // elementNameVar here sees the argument bound by the call. The first meta element whose
        // name equals that argument is instantiated and added through Graph.add, which puts it in
        // the diagram and may clear the saved flag; with no match the script receives a null
        // value.
        public Variable getValue() {
          for (MetaElement me : ((MetaGraph) Graph.this.getBaseOn()).getMetaElements()) {
            if (me.getName().equals(elementNameVar.getValue().getStringValue())) {
              Element e = (Element) me.createInstance(Graph.this);
              Graph.this.add(e);
              throw new ReturnException(e.getValue());
            }
          }
          throw new ReturnException(new NullVariable());
        }
      }
    }));
    contains.put("createElement", new UserFunction(new IdentToken("createElement"), getList(new java.lang.Object[]{elementNameVar}), createElementBlock));

    // createRelationship(i) : Object
    final Var relationshipNameVar = new Var("i");
    Block createRelationshipBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        public Variable getValue() {
          // Follows the same lookup, create and add path as createElement; no ends are joined
          // here.
          for (MetaRelationship mr : ((MetaGraph) Graph.this.getBaseOn()).getMetaRelationships()) {
            if (mr.getName().equals(relationshipNameVar.getValue().getStringValue())) {
              Relationship r = (Relationship) mr.createInstance(Graph.this);
              Graph.this.add(r);
              throw new ReturnException(r.getValue());
            }
          }
          throw new ReturnException(new NullVariable());
        }
      }
    }));
    contains.put("createRelationship", new UserFunction(new IdentToken("createRelationship"), getList(new java.lang.Object[]{relationshipNameVar}), createRelationshipBlock));

    // addImport( String, Function )
    final Var importNameVar = new Var("name");
    final Var importFceVar = new Var("fce");
    Block addImportBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        public Variable getValue() {
          // Registering a name that is already present replaces its function, and the change shows
          // the next time import menu items are built.
          Graph.this.imports.put(importNameVar.getValue().getStringValue(), importFceVar.getValue());
          throw new ReturnException(new NullVariable());
        }
      }
    }));
    contains.put("addImport", new UserFunction(new IdentToken("addImport"), getList(new java.lang.Object[]{importNameVar, importFceVar}), addImportBlock));

    // addExport( String, Function )
    final Var exportNameVar = new Var("name");
    final Var exportFceVar = new Var("fce");
    Block addExportBlock = new Block(getList(new java.lang.Object[]{
      new Term() {
        public Variable getValue() {
          // Exports behave like imports but are kept in their own map.
          Graph.this.exports.put(exportNameVar.getValue().getStringValue(), exportFceVar.getValue());
          throw new ReturnException(new NullVariable());
        }
      }
    }));
    contains.put("addExport", new UserFunction(new IdentToken("addExport"), getList(new java.lang.Object[]{exportNameVar, exportFceVar}), addExportBlock));
  }

  // ---------------------------------------------------------------------------

  public void checkPropertyDataInitialize() {
    //nothing
  }

  public void checkPropertyDataRead() {
    //nothing
  }

  /**
   * Called when any hooked name or property data is written; only the first write after a save
   * clears the flag and resets the toolbar.
   */
  public void checkPropertyDataWrite() {
    if (saved) {
      saved = false;
      StandardToolBar.resetAll();
    }
  }
}
