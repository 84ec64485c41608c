/*
 * Describes a role type in the meta-model. It keeps a list of parent meta elements or meta roles,
 * gathers their meta properties together with its own, and answers type checks by walking those
 * parents recursively. It also builds Role instances from the gathered meta properties and writes
 * and reads itself as a metaRole XML tag. The parents box is registered as a meta property in the
 * constructor, so it is written with the other meta properties and can be found by name when
 * loading.
 */
package norrirel.core.metamodel;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.StringBox;

public class MetaRole extends MetaWithProperty implements Loader
{
    private ElementAndRoleBox parents = new ElementAndRoleBox(this, true, false);

    public MetaRole(MetaGraph metaGraph)
	{
		super(metaGraph);
        // Passing true makes the MetaProperty constructor receive necessary = true; the public
        // addMetaProperty overload always passes false.
        super.addMetaProperty(true, "parents", parents);
	}

    public ElementAndRoleBox getParents()
    {
        return parents;
    }

    public void dispose()
	{
		metaGraph.remove(this);
    }

    public List<MetaProperty> getAllMetaProperty()
    {
        List<MetaProperty> out = new LinkedList<MetaProperty>();
        // Parent properties come first, in parent order, with this role's own sorted list appended
        // last. Nothing removes repeats, so a property reached through two parents appears twice.
        for (int i = 0; i < parents.size(); i++)
        {
            MetaObject me = parents.get(i);
            if (me instanceof MetaElement) out.addAll(((MetaElement) me).getAllMetaProperty());
            else if (me instanceof MetaRole) out.addAll(((MetaRole) me).getAllMetaProperty());
        }
        out.addAll(getProperties());
        return out;
    }

    public boolean instanceOf(MetaObject mo)
	{
		if (equals(mo)) return true;
        for (int i = 0; i < parents.size(); i++)
        {
            // A direct parent match is checked before recursing. Any parent that is not a MetaRole
            // is cast to MetaElement, so parents must be one of these two types.
            if (parents.get(i).equals(mo)) return true;
            MetaObject p = parents.get(i);
            if (p instanceof MetaRole)
            {
                if (((MetaRole) p).instanceOf(mo)) return true;
            }
            else
            {
                if (((MetaElement) p).instanceOf(mo)) return true;
            }

        }
        return false;
	}

    public Object createInstance(Graph graph)
    {
        Role out = new Role(graph);
        for (MetaProperty mp : getAllMetaProperty())
        {
            // Only meta properties whose isOptional() is true get an instance on the new Role. The
            // base is set after the properties are added.
            if (mp.isOptional()) out.add(mp.createInstance(graph));
        }
        out.setBaseOn(this);
        return out;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<metaRole name=\"");
        sb.append(StringBox.encode(getName()));
        sb.append("\">");
        for (MetaProperty mp : metaProperties) sb.append(mp.toString());
        sb.append("</metaRole>");
        return sb.toString();
    }

    /**
     * A metaProperty tag reuses an existing meta property with the same name, such as the
     * constructor's "parents", so loading fills that object instead of creating a second one. The
     * returned MetaProperty handles the nested tags. Any other tag name returns null.
     */
    public Loader startElement(String name, Map<String, String> attributes)
    {
        if (name.equals("metaRole"))
        {
            String n = attributes.get("name");
            if (n != null) setName(n);
        }
        else if (name.equals("metaProperty"))
        {
            MetaProperty mp = null;
            String n = attributes.get("name");
            if (n != null)
            {
                for (MetaProperty found : metaProperties)
                {
                    if (found.getName().equals(n))
                    {
                        mp = found;
                        break;
                    }
                }
            }
            if (mp == null) mp = new MetaProperty(getMetaGraph());
            mp.startElement(name, attributes);
            return mp;
        }
        return null;
    }

    public boolean endElement(String name)
    {
        // Only the closing metaRole tag ends this loader.
        return name.equals("metaRole");
    }

    public void load(Loader sub)
    {
        add(sub);
    }

    public void setCharecters(String value)
    {
    }
}
