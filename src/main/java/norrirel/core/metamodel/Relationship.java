/*
 * A link between two model elements. Its editor view is built lazily from the "design" meta
 * property of its MetaRelationship: each end copies the anchor type and design from the template
 * and starts unconnected, and the colour, stroke and width settings are copied across. Joining
 * ends and reading them both go through this view. The relationship writes itself as relationship
 * XML containing its properties, two end tags with the connected element's name and the anchor
 * position, and finally the view. It reads the same form back, using the status fields to track
 * which part is being read. The script functions getEnd, end and instanceOf are registered once a
 * base is known.
 */
package norrirel.core.metamodel;

import java.awt.Graphics2D;
import java.util.Map;

import norrirel.core.framework.gui.editor.End;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.StringBox;

public class Relationship extends WithProperty implements Loader
{
    /**
     * Built by getView on first use and reused afterwards. It stays null while there is no base or
     * no design.
     */
    private norrirel.core.framework.gui.editor.Relationship view;

    public Relationship(Graph graph)
	{
        super(graph);
        // The script methods need a base with a design. If none is set yet, MetaRelationship's
        // createInstance or startElement generates them once baseOn is set.
        if (super.getBaseOn() != null) generateMethods();
    }

    public Element getJoin(int end)
	{
        // end must be 0 or 1. A free end gives null.
        norrirel.core.framework.gui.editor.Element elm = getView().getEnd(end).getMain();
        // Maps the view's element back to the model Element it is based on.
        return elm == null ? null : elm.getBaseOn();
    }

    /**
     * Passing null frees the end. Both branches call setMain, so the result is the same either
     * way.
     */
    public void join(int end, Element elm)
	{
        if (elm != null) getView().getEnd(end).setMain(elm);
        else getView().getEnd(end).setMain(null);
    }

    /**
     * Acts on the design object held by the MetaRelationship, not on this relationship's own view.
     * It frees that end and moves it to (x, y). If there is no design property, nothing happens.
     */
    public void setEndPosition(int end, int x, int y)
	{
        MetaRelationship metaRelationship = (MetaRelationship) getBaseOn();
        for (MetaProperty mp : metaRelationship.getProperties())
        {
            if (mp.getName().equals("design"))
            {
                norrirel.core.framework.gui.editor.Relationship design = (norrirel.core.framework.gui.editor.Relationship) mp.getData();
                design.getEnd(end).setMain(null);
                design.getEnd(end).moveTo(x, y);
                return;
            }
        }
    }

    public norrirel.core.framework.gui.editor.Relationship getView()
	{
        if (view == null)
        {
            // Nothing is cached on this path, so a call made after the base is set builds the
            // view.
            if (getBaseOn() == null) return null;

            norrirel.core.framework.gui.editor.Relationship designX = null;
            MetaRelationship metaRelationship = (MetaRelationship) getBaseOn();
            for (MetaProperty mp : metaRelationship.getProperties())
            {
                if (mp.getName().equals("design"))
                {
                    designX = (norrirel.core.framework.gui.editor.Relationship) mp.getData();
                    break;
                }
            }
            if (designX == null) return null;

            final norrirel.core.framework.gui.editor.Relationship design = designX;

            // The ends get their anchor type and design from the template, but a null main, so a
            // new view starts with both ends free.
            view = new norrirel.core.framework.gui.editor.Relationship(
                    this,
                    new End(design.getEnd(0).getAnchor().getType(), design.getEnd(0).getDesign(), null),
                    new End(design.getEnd(1).getAnchor().getType(), design.getEnd(1).getDesign(), null))
            {
                {
                    // The instance initializer copies the colour, stroke and width settings of
                    // ends 0 and 1 from the design.
                    for (int i = 0; i < 2; i++)
                    {
                        setColorBox(i, design.getColorBox(i));
                        setStrokeBox(i, design.getStrokeBox(i));
                        setWidthIntBox(i, design.getWidthIntBox(i));
                    }
                }
                public void paint(Graphics2D g)
                {
                    // Before painting, the graph's script analyzer is pointed at this
                    // relationship, so scripts that run during painting see it as "this". The
                    // graph's base must be a MetaGraph.
                    SemanticAnalyzer sa = ((MetaGraph)Relationship.this.getGraph().getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer();
                    if (sa != null) sa.setThis(Relationship.this);
                    super.paint(g);
                }

                public int getCountOfMetaProperties()
                {
                    return 0;
                }
            };
        }

        return view;
    }

    public String toString()
	{
        StringBuffer sb = new StringBuffer();
        sb.append("<").append("relationship").append(" name=\"").append(StringBox.encode(getName()));
        // A relationship without a base cannot be written, because getBaseOn() is dereferenced
        // here without a check.
        sb.append("\" baseOn=\"").append(StringBox.encode(getBaseOn().getName())).append("\">");
        for (Property p : properties) sb.append(p.toString());
        for (int i = 0; i < 2; i++)
        {
            End end = getView().getEnd(i);
            sb.append("<").append("end").append(" id=\"").append(i).append("\"");
            // The connected element is found by comparing each element's view with the end's main.
            // If nothing matches, the connected attribute is left out and the end loads back free.
            for (Element e : getGraph().getElements())
            {
                if (e.getView().equals(end.getMain()))
                {
                    sb.append(" connected=\"").append(StringBox.encode(e.getName())).append("\"");
                    break;
                }
            }
            sb.append(">");
            if (end.getAnchor() != null) sb.append("<").append("position").append(">").append(end.getAnchor().getPoint()).append("</").append("position").append(">");
            sb.append("</").append("end").append(">");
        }
        sb.append(getView().toString());
        sb.append("</").append("relationship").append(">");
        return sb.toString();
    }
    /**
     * status is 0 until the relationship start tag has been read and 1 after it. While it is 1, a
     * further relationship start tag is handed to the view. status2 is 1 from an end tag until the
     * closing position tag. end holds the end being read, so that a position tag can reach its
     * anchor.
     */
    private int status = 0;
    private int status2 = 0;
    private End end;

    public Loader startElement(String name, Map<String, String> attributes)
    {
        if (name.equals("relationship"))
        {
            if (status == 0)
            {
                String n = attributes.get("name");
                if (n != null) setName(n);
                String b = attributes.get("baseOn");
                if (b != null)
                {
                    for (MetaRelationship mr : ((MetaGraph) getGraph().getBaseOn()).getMetaRelationships())
                    {
                        if (mr.getName().equals(b))
                        {
                            setBaseOn(mr);
                            // The constructor skips method generation when there is no base, so
                            // the functions are registered here once the base is found by name.
                            generateMethods();
                            break;
                        }
                    }
                }
                status = 1;
            }
            else if (status == 1)
            {
                return getView();
            }
        }
        else if (name.equals("property"))
        {
            Property p = null;
            String n = attributes.get("name");
            if (n != null)
            {
                for (Property found : properties)
                {
                    if (found.getName().equals(n))
                    {
                        p = found;
                        break;
                    }
                }
            }
            // When no existing property has that name, a new one is made without a graph; load
            // later adds it.
            if (p == null) p = new Property(null);
            p.startElement(name, attributes);
            return p;
        }
        else if (name.equals("end"))
        {
            // id must be the text 0 or 1. A missing attribute makes Integer.parseInt throw.
            end = getView().getEnd(Integer.parseInt(attributes.get("id")));
            for (Element e : getGraph().getElements())
            {
                // Elements are matched by name, so they must already be in the graph. If connected
                // is absent, equals(null) is false and the end stays free.
                if (e.getName().equals(attributes.get("connected")))
                {
                    end.setMain(e);
                    break;
                }
            }
            status2 = 1;
        }
        else if ((name.equals("position")) && status2 == 1)
        {
            // The anchor's point is returned as the loader for the position tag's content.
            return end.getAnchor().getPoint();
        }
        return null;
    }

    public boolean endElement(String name)
    {
        // Resetting status on the closing tag lets the same object be read again from status 0.
        if (name.equals("relationship")) {status = 0;return true;}
        else if ((name.equals("position")) && status2 == 1) status2 = 0;
        return false;
    }

    public void load(Loader sub)
    {
        add(sub);
    }

    public void setCharecters(String value)
    {
    }

    /**
     * Delegates to the design for that end. With no design property the answer is false.
     */
    public boolean conecting(int end, Element elm)
	{
        MetaRelationship mr = (MetaRelationship) getBaseOn();
        for (MetaProperty mp : mr.getProperties())
        {
            if (mp.getName().equals("design"))
            {
                norrirel.core.framework.gui.editor.Relationship r = (norrirel.core.framework.gui.editor.Relationship) mp.getData();
                return r.conecting(end, elm);
            }
        }
        return false;

    }

    /**
     * Called from the constructor or from startElement once a base is set; a second call replaces
     * the same entries in contains. It needs getView() to be non-null, so the base must have a
     * design property.
     */
    @SuppressWarnings({"unchecked"})
    void generateMethods()
    {
        Term body;
        Block block;
        UserFunction uf;

        //getEnd
        final Var indexVar = new Var("i");
        body = new Term()
        {
            public Variable getValue()
            {
                int i = indexVar.getValue().getIntegerValue();
                // An index outside 0 to 1 returns a NullVariable; for example, getEnd(2) gives
                // NullVariable.
                if (i >= 0 && i < 2) throw new ReturnException(getView().getEnd(i).getValue());
                throw new ReturnException(new NullVariable());
            }
        };
        block = new Block(getList(new java.lang.Object[]{body}));
        uf = new UserFunction(new IdentToken("getEnd"), getList(new java.lang.Object[]{indexVar}), block);
        contains.put("getEnd", uf);

        //ends[]
        Var endsVar = new Var("end", new ArrayVariable(new Getter[]
        {
            getView().getEnd(0).getValue(),
            getView().getEnd(1).getValue()
        }));
        contains.put("end", endsVar);

        //instanceof
        final Var parentVar = new Var("parent");
        body = new Term()
        {
            public Variable getValue()
            {
                String name = parentVar.getValue().getStringValue();
                // Only the direct base's name is compared, not its parents. For example,
                // instanceOf("X") is true only when the base is named X.
                throw new ReturnException(new BooleanVariable(name.equals(getBaseOn().getName())));
            }
        };
        block = new Block(getList(new java.lang.Object[]{body}));
        contains.put("instanceOf", new UserFunction(new IdentToken("instanceOf"), getList(new java.lang.Object[]{parentVar}), block));
    }
}
