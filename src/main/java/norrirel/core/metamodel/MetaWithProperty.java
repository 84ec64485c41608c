/*
 * Keeps an unordered HashSet of meta properties for a meta object and exposes them sorted by name,
 * either as a whole list or by index, wrapping each one as a Property on request. Everything is
 * added through add, which ignores objects that are not MetaProperty.
 */
package norrirel.core.metamodel;

import java.util.HashSet;
import java.util.List;

import norrirel.core.metamodel.other.Sorter;
import norrirel.core.metamodel.propertydata.PropertyData;

public abstract class MetaWithProperty extends MetaObject
{
	protected HashSet<MetaProperty> metaProperties = new HashSet<MetaProperty>();

	protected MetaWithProperty(MetaGraph metaGraph)
	{
		super(metaGraph);
	}

	public List<MetaProperty> getProperties()
	{
		return Sorter.sortByName(metaProperties);
	}

	public void add(java.lang.Object o)
	{
		if (o instanceof MetaProperty)
		{
			MetaProperty mp = (MetaProperty) o;
			metaProperties.add(mp);
		}
	}
	
	public void remove(java.lang.Object o)
	{
		if (o instanceof MetaProperty)
		{
			metaProperties.remove(o);	
		}
	}

	public int getCountOfMetaProperties()
	{
        return metaProperties.size();
	}

	public MetaProperty getMetaProperty(int i)
	{
		// Every indexed call sorts the whole set again. An index at or past the size gives null.
		if (getCountOfMetaProperties() <= i) return null;
		return (MetaProperty) Sorter.sortByName(metaProperties).get(i);
	}

	public int getCountOfProperties()
	{
		return metaProperties.size();
	}

	public Property getProperty(int i)
	{
		MetaProperty out = getMetaProperty(i);
		if (out == null) return null;
		return out.getAsProperty();
	}

    public void addProperty(Property p)
    {
        addMetaProperty(p.getName(), p.getData());
    }

    /**
     * necessary goes to the MetaProperty constructor. The public two-argument overload always
     * passes false.
     */
    protected void addMetaProperty(boolean necessary, String name, PropertyData data)
	{
		MetaProperty mp = new MetaProperty(metaGraph, necessary);
		mp.setName(name);
		mp.setData(data);
		add(mp);
	}
    public void addMetaProperty(String name, PropertyData data)
    {
        addMetaProperty(false, name, data);
    }
}
