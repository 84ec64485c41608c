/*
 * A named value in a model graph. It wraps a PropertyData, keeps an optional parent object, writes
 * itself as property/value XML, and loads from property and propertyData tags. setData moves the
 * graph's check listener from the old data to the new data, so data that is loaded or replaced
 * keeps reporting to this property's graph. As a script Getter, its value is the value of its
 * data.
 */
package norrirel.core.metamodel;

import java.util.Map;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.StringBox;

public class Property extends Object implements Loader
{
	private Object parent;
	private PropertyData data;

	public Property(Graph graph)
	{
		super(graph);
	}

	public Property()
	{
		this(null);
	}

	/**
	 * No graph is given, so the property is not added to any graph.
	 */
	public Property(String name, PropertyData data)
	{
		this(null, name, data);
	}
	
	public Property(Graph graph, String name, PropertyData data)
	{
		this(graph);
		setName(name);
		setData(data);
	}

	public void setParent(Object parent)
	{
		this.parent = parent;
	}

	public Object getParent()
	{
		return parent;
	}

    public PropertyData getData()
	{
		return data;
	}
    
    public void setData(PropertyData o)
	{
		// The listener is removed from the old data before the data is replaced, so the old data
		// stops reporting to this graph.
		if (data != null) data.removeCheckPropertyDataListener(getGraph());
		data = o;
		if (data != null) data.addCheckPropertyDataListener(getGraph());
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append("property");
		sb.append(" name=\"");
		sb.append(StringBox.encode(getName()));
		sb.append("\"");
		// A property with null data is written as a self-closing tag with no value element.
		if (data != null)
		{
			sb.append(">");
			sb.append("<");
			sb.append("value");
			sb.append(">");
			sb.append(data.toString());
			sb.append("</");
			sb.append("value");
			sb.append(">");
			sb.append("</");
			sb.append("property");
			sb.append(">");
		}
		else
		{
			sb.append("/>");
		}
		return sb.toString();
	}

	public Loader startElement(String name, Map<String, String> attributes)
	{
		if (name.equals("property"))
		{
			String s = attributes.get("name");
			if (s != null) setName(s);
		}
		else if (name.equals("propertyData"))
		{
			// Existing data that is a Loader is filled in place and gets the start tag too.
			// Otherwise a new one is made from the "type" attribute. A missing or unknown type
			// returns null, so the tag is not loaded.
			if (data != null && data instanceof Loader)
			{
				((Loader)data).startElement(name, attributes);
				return (Loader)data;
			}
			else
			{
				Loader out = null;
				String type = attributes.get("type");
				if (type != null) out = PropertyData.create(type);
				if (out != null) out.startElement(name,attributes);
				return out;
			}
		}
		return null;
	}

	public boolean endElement(String name)
	{
		return name.equals("property");
	}

	public void load(Loader sub)
	{
		// sub is whatever startElement returned for propertyData: either the existing data or one
		// made by PropertyData.create.
		setData((PropertyData) sub);
	}

	public void setCharecters(String value)
	{
		
	}

	/**
	 * Assignments from scripts are ignored; the value changes only through setData.
	 */
	public void setValue(Variable value)
	{

	}

    public Getter clone()
    {
        // The copy shares this data object and is constructed in the same graph, so the listener
        // is attached to that data again.
        return new Property(getGraph(), getName(), getData());
    }

    public Variable getValue()
	{
		// Missing data gives a NullVariable rather than null.
		if (getData() == null) return new NullVariable();
		return getData().getValue();
	}
}
