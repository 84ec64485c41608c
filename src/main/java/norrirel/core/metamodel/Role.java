/*
 * A model instance of a MetaRole: a named set of properties, written as a role XML tag that
 * carries its base's name. It is read back from role and property tags. The base is looked up by
 * name among the graph's meta roles, so the graph's base must be a MetaGraph that already holds
 * that role.
 */
package norrirel.core.metamodel;

import java.util.Map;

import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.StringBox;

public class Role extends WithProperty implements Loader
{
    public Role(Graph graph)
	{
        super(graph);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append("role");
        sb.append(" name=\"");
        sb.append(StringBox.encode(getName()));
        sb.append("\" baseOn=\"");
        // Writing requires a base; getBaseOn() is dereferenced without a check.
        sb.append(StringBox.encode(getBaseOn().getName()));
        sb.append("\">");
        for (Property p : properties) sb.append(p.toString());
        sb.append("</");
        sb.append("role");
        sb.append(">");
        return sb.toString();
    }

    public Loader startElement(String name, Map<String, String> attributes)
    {
        if (name.equals("role"))
        {
            String n = attributes.get("name");
            if (n != null) setName(n);
            String b = attributes.get("baseOn");
            // An unknown base name leaves the base unchanged and raises no error.
            if (b != null)
            {
                for (MetaRole mr : ((MetaGraph) getGraph().getBaseOn()).getMetaRoles())
                {
                    if (mr.getName().equals(b))
                    {
                        setBaseOn(mr);
                        break;
                    }
                }
            }
        }
        else if (name.equals("property"))
        {
            Property p = null;
            String n = attributes.get("name");
            if (n != null)
            {
                // A property this role already has with that name, such as one made by
                // MetaRole.createInstance, is reused, so loading fills it rather than creating
                // another.
                for (Property found : properties)
                {
                    if (found.getName().equals(n))
                    {
                        p = found;
                        break;
                    }
                }
            }
            if (p == null) p = new Property(null);
            p.startElement(name, attributes);
            return p;
        }
        return null;
    }

    public boolean endElement(String name)
    {
        // Only the closing role tag ends this loader.
        return name.equals("role");
    }

    public void load(Loader sub)
    {
        add(sub);
    }

    public void setCharecters(String value)
    {
    }
}
