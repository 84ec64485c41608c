/*
 * Element is a model node typed by a MetaElement; it lazily builds its editor view from that meta
 * element's "design" PanelBox and keeps the view's properties and its own properties merged. It
 * writes itself as element/property markup in toString and reads the same markup back through the
 * Loader callbacks. At construction it registers three script functions in the inherited contains
 * map, getRelationships, instanceOf and contains, which scripts call against this element.
 */
package norrirel.core.metamodel;

import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import norrirel.core.framework.gui.editor.Moveable;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.StringBox;

public class Element extends WithProperty implements Loader {

    private HashSet<WithProperty> parents = new HashSet<WithProperty>();
    /**
     * Cached editor view; stays null until getView finds both a base meta element and a design
     * property.
     */
    private norrirel.core.framework.gui.editor.Element view;

    public Element(Graph graph) {
        super(graph);
        // Functions are registered here so they exist before any script or loader touches the
        // element.
        generateMethods();
    }

    /**
     * A null result is not cached, so later calls retry once baseOn or the design property becomes
     * available; the first meta property named "design" wins and its data must be a PanelBox.
     */
    public norrirel.core.framework.gui.editor.Element getView() {
        if (view == null) {
            if (getBaseOn() == null) {
                return null;
            }
            PanelBox design = null;
            for (MetaProperty mp : ((MetaElement) getBaseOn()).getProperties()) {
                if (mp.getName().equals("design")) {
                    design = (PanelBox) mp.getData();
                    break;
                }
            }
            if (design == null) {
                return null;
            }
            view = new norrirel.core.framework.gui.editor.Element(Element.this, design) {

                @Override
                public void paint(Graphics2D g) {
                    // Setting the analyzer's current object before painting makes scripts run
                    // during this paint refer to this element.
                    SemanticAnalyzer sa = ((MetaGraph) Element.this.getGraph().getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer();
                    if (sa != null) {
                        sa.setThis(Element.this);
                    }
                    super.paint(g);
                }

                @Override
                public int getCountOfMetaProperties() {
                    return 0;
                }
            };

            // Properties flow both ways: the design's properties are added to this element, then
            // any of this element's properties the view lacks are added to the view, with contains
            // preventing duplicates there.
            for (Property p : view.getProperties()) {
                add(p);
            }
            for (Property p : properties) {
                if (!view.getProperties().contains(p)) {
                    view.addProperty(p);
                }
            }
        }
        return view;
    }

    @Override
    public String toString() {
        // Output has the form <element name="N" baseOn="B"> followed by each property's own text
        // and </element>; baseOn must be set because its name is read unconditionally.
        StringBuffer sb = new StringBuffer();
        sb.append("<element name=\"");
        sb.append(StringBox.encode(this.getName()));
        sb.append("\" baseOn=\"");
        sb.append(StringBox.encode(this.getBaseOn().getName()));
        sb.append("\">");
        for (Property p : properties) {
            sb.append(p.toString());
        }
        sb.append("</element>");
        return sb.toString();
    }

    /**
     * An "element" tag sets the name and resolves baseOn by name among the meta graph's meta
     * elements; a "property" tag returns a Property to receive the nested callbacks; any other tag
     * returns null.
     */
    public Loader startElement(String name, Map<String, String> attributes) {
        if (name.equals("element")) {
            String n = attributes.get("name");
            if (n != null) {
                this.setName(n);
            }
            String b = attributes.get("baseOn");
            if (b != null) {
                for (MetaElement me : ((MetaGraph) getGraph().getBaseOn()).getMetaElements()) {
                    if (me.getName().equals(b)) {
                        setBaseOn(me);
                        break;
                    }
                }
            }
            // Building the view here adds the design's properties before property tags arrive, so
            // they are matched by name below rather than created twice.
            getView();
        } else
        if (name.equals("property")) {
            Property p = null;
            String n = attributes.get("name");
            if (n != null) {
                for (Property px : properties) {
                    if (px.getName().equals(n)) {
                        p = px;
                        break;
                    }
                }
            }
            // A property with no name attribute or no matching name gets a fresh Property.
            if (p == null) {
                p = new Property(null);
            }
            p.startElement(name, attributes);
            return p;
        }
        return null;
    }

    public boolean endElement(String name) {
        // Only the closing element tag ends this loader.
        return name.equals("element");
    }

    public void load(Loader sub) {
        // Each finished sub loader, such as a Property returned by startElement, is handed to add.
        add(sub);
    }

    public void setCharecters(String value) {
        /* ignore */
    }

    /**
     * Each function is a UserFunction whose Block holds a single Term; the Term delivers its
     * result by throwing ReturnException, which carries the value out of the block.
     */
    private void generateMethods() {
        Term relationships = new Term() {

            @Override
            public Variable getValue() {
                LinkedList<Variable> vars = new LinkedList<Variable>();
                for (Relationship r : getGraph().getRelationships()) {
                    // Both joins are checked and the loop breaks on a match, so a relationship
                    // joining this element to itself is listed once; with no matches an empty
                    // array is returned.
                    for (int i = 0; i < 2; i++) {
                        if (r.getJoin(i) == Element.this) {
                            vars.add(r.getValue());
                            break;
                        }
                    }
                }
                throw new ReturnException(new ArrayVariable(vars.toArray(new Variable[vars.size()])));
            }
        };

        Block relationshipsBody = new Block(getList(relationships));
        contains.put("getRelationships", new UserFunction(new IdentToken("getRelationships"), getList(), relationshipsBody));

        // This Var is shared with the Term below and holds the "parent" argument when the function
        // is called.
        final Var parentArg = new Var("parent");
        Term instanceOf = new Term() {

            @Override
            public Variable getValue() {
                String name = parentArg.getValue().getStringValue();
                MetaObject mo = null;
                LinkedList<MetaObject> mos = new LinkedList<MetaObject>();
                // Meta elements are searched before meta roles, so on a name clash the element is
                // used; an unknown name yields false.
                mos.addAll(((MetaGraph) getGraph().getBaseOn()).getMetaElements());
                mos.addAll(((MetaGraph) getGraph().getBaseOn()).getMetaRoles());
                for (MetaObject t : mos) {
                    if (t.getName().equals(name)) {
                        mo = t;
                        break;
                    }
                }
                throw new ReturnException(new BooleanVariable(
                        mo == null ? false : ((MetaElement) getBaseOn()).instanceOf(mo)));
            }
        };
        Block instanceOfBody = new Block(getList(instanceOf));

        contains.put("instanceOf", new UserFunction(new IdentToken("instanceOf"), getList(parentArg), instanceOfBody));

        final Var firstArg = new Var("a");
        final Var secondArg = new Var("b");
        // This local name shadows the field, hence this.contains when the function is registered.
        Term contains = new Term() {

            @Override
            public Variable getValue() {
                Variable first = firstArg.getValue();
                Variable second = secondArg.getValue();
                boolean out = false;
                // A second argument means a point test, e.g. contains(10, 20) checks whether (10,
                // 20) is inside the view; with no second argument an array of at least two entries
                // is read as [x, y], so contains([10, 20]) behaves the same.
                if (!(second instanceof NullVariable)) {
                    out = getView().isInside(first.getIntegerValue(), second.getIntegerValue());
                } else
                if (first instanceof ArrayVariable) {
                    ArrayVariable ar = (ArrayVariable) first;
                    if (ar.size() >= 2) {
                        out = getView().isInside(ar.get(new IntegerVariable(0)).getIntegerValue(), ar.get(new IntegerVariable(1)).getIntegerValue());
                    }
                } else
                if (first instanceof Moveable) {
                    out = ((Moveable) first).isIn(getView().getRectBox());
                } else
                if (first instanceof WithPropertyVariable) {
                    WithProperty wp = ((WithPropertyVariable) first).getObject();
                    if (wp instanceof Element && wp != Element.this) {
                        out = ((Element) wp).getView().isIn(getView().getRectBox());
                    }
                }
                throw new ReturnException(new BooleanVariable(out));
            }
        };
        Block containsBody = new Block(getList(contains));

        this.contains.put("contains", new UserFunction(new IdentToken("contains"), getList(firstArg, secondArg), containsBody));


    }
}
