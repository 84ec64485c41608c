package norrirel.core.metamodel;

import java.util.Map;

import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * MetaProperty je MetaObjekt pro zapouzdreni Property.
 */
public class MetaProperty extends MetaObject implements Loader
{
	/** index skriptovaciho kodu vykonaneho po inicializaci property */
	public static final int AFTER_INITIALIZE = 0;
	
	/** index skriptovaciho kodu vykonaneho pred ctenim property */
	public static final int BEFORE_READ = 1;
	
	/** index skriptovaciho kodu vykonaneho po zapisu property */
	public static final int AFTER_WRITE = 2;

    /** datova cast Property */
    private PropertyData data;

    /** jesli je Property nevyhnutelne */
    private boolean necessary;

	/** skriptovaci kod */
	private StringBox[] code = new StringBox[] {new StringBox(""), new StringBox(""), new StringBox("")};

	/** prepinace pouziti skriptovaciho kodu */
	private BooleanBox[] useCode = new BooleanBox[] {new BooleanBox(), new BooleanBox(), new BooleanBox()};


	/**
     * Konstruktor
     *
     * @param metaGraph metagraf
     */
    public MetaProperty(MetaGraph metaGraph)
    {
		this(metaGraph, false);
    }

    /**
     * Konstruktor
     *
     * @param metaGraph metagraf
     * @param necessary jestli je Property nevyhnutelne
     */
    public MetaProperty(MetaGraph metaGraph, boolean necessary)
    {
		// The metaGraph argument is not kept and the property never registers itself; getMetaGraph
		// finds the owner by searching.
		super(null);

        this.necessary = necessary;
    }

    /**
     * Konstruktor vytvari metaproperty obsahujici Property.
     */
    public MetaProperty(String name, PropertyData data)
    {
		// necessary stays false, so a property built this way is optional.
		super(null);
		
		super.setName(name);
        this.data = data;
    }

    /**
     * Vrati Property spojenou s MetaProperty.
     *
     * @return Property spojenou s MetaProperty.
     */
    public Property getAsProperty()
    {
        // Hands over this object's own data, whereas createInstance passes data.copy().
        Property out = new Property();
        out.setName(getName());
        out.setData(data);
        return out;
    }
    
    /**
     * Vraci PropertyData.
     *
     * @return PropertyData.
     */
    public PropertyData getData()
    {
        return data;
    }

    /**
     * Nastavi PropertyData.
     *
     * @param data PropertyData
     */
    public void setData(PropertyData data)
    {
        this.data = data;
    }

	/**
	 * Vraci skriptovaci kod
	 *
	 * @param i index typu skriptovaciho kodu
	 * @return skriptovaci kod
	 */
	public StringBox getCode(int i)
	{
		// i must be AFTER_INITIALIZE, BEFORE_READ or AFTER_WRITE, that is 0 to 2.
		return code[i];
	}

	/**
	 * Nastavi skriptovaci kod
	 *
	 * @param i index typu skriptovaciho kodu
	 * @param code skriptovaci kod
	 */
	public void setCode(int i, StringBox code)
	{
		this.code[i] = code;
	}

	/**
	 * Vraci prepinac pouziti skriptovaciho kodu po inicializaci
	 *
	 * @return prepinac pouziti skriptovaciho kodu
	 */
	public BooleanBox useCodeOnInitialize()
	{
		return useCode[0];
	}

	/**
	 * Vraci prepinac pouziti skriptovaciho kodu pri cteni
	 *
	 * @return prepinac pouziti skriptovaciho kodu
	 */
	public BooleanBox useCodeOnRead()
	{
		return useCode[1];
	}

	/**
	 * Vraci prepinac pouziti skriptovaciho kodu pri zapisu
	 *
	 * @return prepinac pouziti skriptovaciho kodu
	 */
	public BooleanBox useCodeOnWrite()
	{
		return useCode[2];
	}

	/**
	 * Vraci prepinac pouziti skriptovaciho kodu
	 *
	 * @param i index typu skriptovaciho kodu
	 * @return prepinac pouziti skriptovaciho kodu
	 */
	public BooleanBox useCodeOn(int i)
	{
		return useCode[i];
	}
    
    /**
     * Vraci jestli je Property nevyhnutelne.
     * 
     * @return true jestli je Property nevyhnutelne
     */
    public boolean isNecessary()
    {
    	return necessary;
    }

    /**
     * Vraci jestli je Property fakultativni.
     * 
     * @return true jestli je Property fakultativni
     */
    public boolean isOptional()
    {
    	return !isNecessary();
    }

	/**
	 * Vraci MetaGraf kteremu patri toto MetaProperty.
	 *
	 * @return MetaGraf kteremu patri toto MetaProperty.
	 */
	public MetaGraph getMetaGraph()
	{
		// Searches every metagraph through contains and returns the first match, or null when no
		// member holds this property.
		for (MetaGraph mg : MetaGraph.getMetaGraphs())
			if (mg.contains(this))
				return mg;
	
		return null;
	}

	/**
	 * Vraci SemanticAnalyzer k tomuto MetaProperty.
	 *
	 * @return SemanticAnalyzer. Jinak null.
	 */
	private SemanticAnalyzer getSemanticAnalyzer()
	{
		MetaGraph mg = getMetaGraph();
		if (mg != null)
			return mg.getJavaScriptEditor().getSemanticAnalyzer();
		else
			return null;
	}

    /**
     * Vraci kopii Property.
     *
     * @return kopie Property.
     */
    public Object createInstance(Graph graph)
    {
        Property out;
        if (data != null)
            out = new Property(name.get(), data.copy());
        else
            out = new Property(name.get(), (PropertyData)null);
		
        return out;
    }

	/**
	 * Prevede MetaProperty na xml dokument.
	 *
	 * @return xml dokument meta property.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<metaProperty name=\"");
		sb.append(StringBox.encode(getName()));
		sb.append("\" necessary=\"");
		sb.append(isNecessary());
		sb.append("\"");
		
		// With no data the tag closes at once and no code is written. Only enabled code slots are
		// written, so disabled code text is not saved. The attribute names match those read in
		// startElement.
		if (data != null)
		{
			sb.append(">");
			
			sb.append("<value>");
			sb.append(data.toString());
			sb.append("</value>");

			for (int i = 0; i < 3; i++)
			{
				String[] names = new String[] {"useOnInitialize", "useOnRead", "useOnWrite"};
				
				if (useCode[i].get())
				{
					sb.append("<code ");
					sb.append(names[i]);
					sb.append("=\"");
					sb.append(true);
					sb.append("\">");
					sb.append(code[i].toString());
					sb.append("</code>");
				}
			}
			
			sb.append("</metaProperty>");
		}
		else
			sb.append("/>");
			
		return sb.toString();
	}
	
	// Loader
	// Loader
	// Loader

	/** state nacitani elementu */
	private int status = -1;

	/** state2 nacitani elementu */
	private int status2 = AFTER_INITIALIZE;

	/**
	 * Odstartuje nacitani elementu.
	 *
	 * @param name nazev elementu
	 * @param attributes atributy
	 * @return sub loader
	 */
	public Loader startElement(String name, Map<String, String> attributes)
	{
		if (name.equals("metaProperty"))
		{
			String s = attributes.get("necessary");
			if (s != null)
				necessary = Boolean.parseBoolean(s);

			s = attributes.get("name");
			if (s != null)
				setName(s);
		}
		else
			if (name.equals("value"))
			{
				// status is 0 inside value and 1 inside code. It goes back to -1 only at the end
				// of metaProperty.
				status = 0;
			}
			else
			if (name.equals("code"))
			{
				// status2 picks which code slot the next propertyData fills. A code tag without
				// any of the three attributes keeps the previous slot.
				status = 1;
				if (attributes.containsKey("useOnInitialize"))
				{
					status2 = AFTER_INITIALIZE;
					useCode[AFTER_INITIALIZE].set(Boolean.parseBoolean(attributes.get("useOnInitialize")));
				}
				else
					if (attributes.containsKey("useOnRead"))
					{
						status2 = BEFORE_READ;
						useCode[BEFORE_READ].set(Boolean.parseBoolean(attributes.get("useOnRead")));
					}
					else
						if (attributes.containsKey("useOnWrite"))
						{
							status2 = AFTER_WRITE;
							useCode[AFTER_WRITE].set(Boolean.parseBoolean(attributes.get("useOnWrite")));
						}						
			}
			else
				if (name.equals("propertyData"))
				{
					if (status == 0)
					{
						// Data that is already a Loader is filled in place. A box shared with
						// other objects, such as a relationship's design boxes, therefore stays
						// shared after loading.
						if (data != null && data instanceof Loader)
							return (Loader)data;

						Loader out = null;
						String type = attributes.get("type");
						// Without a type attribute no loader is returned and the subtree is not
						// read.
						if (type != null)
							out = PropertyData.create(type);
						
						if (out != null)
							out.startElement(name, attributes);
						
						return out;
					}
					else
						if (status == 1)
						{
							code[status2].startElement(name, attributes);
							return code[status2];
						}
				}
			
		return null;
	}

	/**
	 * Ukonceni nacitani elementu.
	 *
	 * @param name nazev elementu
	 * @return jestli se jedna o dany element
	 */
	public boolean endElement(String name)
	{
		if (name.equals("metaProperty"))
		{
			// Resetting status lets the same object read another metaProperty tag.
			status = -1;
			return true;
		}
		else
			return false;
	}

	/**
	 * Nacte subLoader
	 *
	 * @param sub
	 */
	public void load(Loader sub)
	{
		// Only value data is stored here; code text was already read into code[status2] by its own
		// box.
		if (status == 0)
			data = (PropertyData)sub;
	}

	/**
	 * Nastavi hodnotu atributu charakteru.
	 *
	 * @param value hodnota atributu charakteru
	 */
	public void setCharecters(String value)
	{
	}
	
	
	public int userIndex = 0;
}
