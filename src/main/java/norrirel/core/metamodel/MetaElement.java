/*
 * Describes one element type of a metagraph: its meta properties, including the built-in design
 * and parents entries, the types it inherits from, and a lazily built editor pane for its design.
 * createInstance turns it into an Element of a Graph, and the XML Loader callbacks read it back
 * from the metaElement markup that toString writes.
 */
package norrirel.core.metamodel;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.CheckPropertyDataListener;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * This class represents an element type of a metagraph
 */
public class MetaElement extends MetaWithProperty implements Loader {

  private PanelBox design;
  private EditorPane view;
  /**
   * Parent types, each a MetaElement or a MetaRole; getAllMetaProperty and instanceOf walk them
   * recursively.
   */
  private ElementAndRoleBox parents = new ElementAndRoleBox(this);

  public MetaElement(MetaGraph metaGraph) {
    super(metaGraph);

    // Both built-in entries are registered through addMetaProperty, so they appear among this
    // type's properties and are serialised with them.
    super.addMetaProperty(true, "design", design = new PanelBox());
    super.addMetaProperty(true, "parents", parents);

    name.addCheckPropertyDataListener(new CheckPropertyDataListener() {
      public void checkPropertyDataInitialize() {
      }

      public void checkPropertyDataRead() {
      }

      public void checkPropertyDataWrite() {
        BaseView.getInstance().refreshTitles();
      }
    });
  }

  public ElementAndRoleBox getParents() {
    return parents;
  }


  public void dispose() {
    metaGraph.remove(this);
    BaseView.getInstance().wasDisposed(this);
  }

  // ---------------------------------------------------------------------------

  public List<MetaProperty> getAllMetaProperty() {
    // Inherited properties come first, parent by parent in list order, with each parent's
    // ancestors before that parent's own, and this type's own properties come last. Nothing is
    // deduplicated, so an ancestor reached through two parents contributes its properties twice.
    List<MetaProperty> out = new LinkedList<MetaProperty>();
    for (int i = 0; i < parents.size(); i++) {
      MetaObject me = parents.get(i);
      if (me instanceof MetaElement)
        out.addAll(((MetaElement) me).getAllMetaProperty());
      else if (me instanceof MetaRole)
        out.addAll(((MetaRole) me).getAllMetaProperty());
    }
    out.addAll(this.getProperties());
    return out;
  }

  public boolean instanceOf(MetaObject mo) {
    // True for this type itself, for any direct parent, or for anything a parent is an instance
    // of; a parent that is not a MetaRole is cast to MetaElement.
    if (equals(mo)) return true;
    for (int i = 0; i < parents.size(); i++) {
      if (parents.get(i).equals(mo)) return true;

      MetaObject p = parents.get(i);
      if(p instanceof MetaRole) {
        if (((MetaRole) p).instanceOf(mo)) return true;
      } else {
        if (((MetaElement) p).instanceOf(mo)) return true;
      }
    }
    return false;
  }

   public Object createInstance(Graph graph) {
    Element out = new Element(graph);

    // Only meta properties whose isOptional returns true get an instance added to the new Element.
    for (MetaProperty mp : getAllMetaProperty()) {
      if (mp.isOptional()) out.add(mp.createInstance(graph));
    }

    out.setBaseOn(this);

    return out;
  }

  // ---------------------------------------------------------------------------

  public EditorPane getView() {
    // Built once and linked in both directions with the design box's model container.
    if (this.view == null) {
      this.view = new EditorPane();
      this.view.setModelContainer(design.getModelContainer());
      design.getModelContainer().setEditorPane(this.view);
    }
    return this.view;
  }

  // ---------------------------------------------------------------------------

  public String toString() {
    StringBuffer sb = new StringBuffer();

    // <metaElement name="">
    sb.append("<metaElement name=\"");
    sb.append(StringBox.encode(getName()));
    sb.append("\">");

    // <metaProperty>*
    for (MetaProperty mp : metaProperties) {
      sb.append(mp.toString());
    }

    // </metaElement>
    sb.append("</metaElement>");

    return sb.toString();
  }

  public Loader startElement(String name, Map<String, String> attributes) {
    if (name.equals("metaElement")) {
      String n = attributes.get("name");
      if (n != null) setName(n);
    } else if (name.equals("metaProperty")) {
      // A metaProperty tag reuses an existing entry with the same name, such as design or parents,
      // before creating a new one.
      MetaProperty mp = null;
      String n = attributes.get("name");
      if (n != null) {
        for (MetaProperty mpx : metaProperties) {
          if (mpx.getName().equals(n)) {
            mp = mpx;
            break;
          }
        }
      }
      if (mp == null) mp = new MetaProperty(getMetaGraph());
      mp.startElement(name, attributes);
      return mp;
    } else {
      return null;
    }
    return null;
  }

  public boolean endElement(String name) {
    // Only the closing metaElement tag finishes this loader.
    return name.equals("metaElement");
  }

  public void load(Loader sub) {
    metaProperties.add((MetaProperty) sub);
  }

  public void setCharecters(String value) {
  }
}
