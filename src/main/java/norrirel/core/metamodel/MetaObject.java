package norrirel.core.metamodel;

import java.util.HashMap;

import norrirel.core.metamodel.other.NameInterface;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * MetaObject je rodic vsech MetaObjektu.
 */
public abstract class MetaObject implements NameInterface
{
    /** citac vygenerovanych jmen */
    private static Counter counter = new Counter();

	/** jmeno MetaObjektu */
	protected StringBox name;

	/** odkaz na MetaGraf */
	protected MetaGraph metaGraph;

	/**
	 * Konstruktor.
	 *
	 * @param metaGraph metagraf, ve kterem je metaobject obsazen
	 */
	protected MetaObject(MetaGraph metaGraph)
	{
		// Names are counted per concrete class across all metagraphs and never reset: the first
		// MetaElement is "MetaElement_0", the next "MetaElement_1".
		this.name = new StringBox(counter.nextName(getClass()));
		// This runs inside the constructor, so the metagraph's add sees the object before any
		// subclass fields are initialised.
		setGraph(metaGraph);
	}

	/**
	 * Nastavi MetaGraph do ktereho patri
	 *
	 * @param metaGraph MetaGraph
	 */
	public void setGraph(MetaGraph metaGraph)
	{
		this.metaGraph = metaGraph;
        // With null the object stays in no metagraph.
        if (metaGraph != null)
    		metaGraph.add(this);
	}
	
	/**
	 * No-op by default; containers override add and remove.
	 */
	public void add(java.lang.Object o)
    {
	}

	public void remove(java.lang.Object o)
    {
	}

	/**
	 * Vraci MetaGraf, ve kterem je tento MetaObjekt obsazen
	 *
	 * @return metagraf, ve kterem je tento MetaObjekt obsazen.
	 */
	public MetaGraph getMetaGraph()
	{
		return metaGraph;
	}

	/**
	 * Vraci jmeno MetaObjektu.
	 *
	 * @return jmeno MetaObjektu.
	 */
	public String getName()
	{
		return name.get();
	}

	/**
	 * Nastavi jmeno MetaObjektu.
	 *
	 * @param name nove nastavene jmeno MetaObjektu.
	 */
	public void setName(String name)
	{
		this.name.set(name);
	}

	/**
	 * Vraci StringBox se jmenem MetaObjektu.
	 *
	 * @return StringBox se jmenem MetaObjektu
	 */
	public StringBox getNameStringBox()
	{
		return name;
	}

	/**
	 * Vraci Property propojenou s MetaObjektem.
	 *
	 * @return Property propojena s MetaObjektem.
	 */
	public Property getNameProperty()
	{
		Property out = new Property();
		out.setName("name");
		// The property shares the name box, so writing its data renames this object.
		out.setData(name);
		return out;
	}
	
	/**
	 * Vraci objekt prototypu elementu v grafu.
	 *
	 * @param graph Graf, ve kterem je objekt vytvoren
	 * @return object prototypu elementu v grafu
	 */
	public abstract Object createInstance(Graph graph);

    /**
     * Citac
     */
    private static class Counter
    {
        /** hashMap s jedinecnymi jmeny jednotlivych MetaObjektu */
        private HashMap<Class, Integer> counters = new HashMap<Class, Integer>();

        /**
         * Vygeneruje dosud nevyuzite jmeno pro MetaObject.
         *
         * @param c typ MetaObjektu
         * @return novy jedinecny name pro MetaObject (napr. MetaElement_4)
         */
        public String nextName(Class c)
        {
            Integer nr = counters.get(c);
            if (nr == null)
                nr = new Integer(0);
            else
                nr = new Integer(nr.intValue() + 1);

            counters.put(c, nr);
            return c.getSimpleName() + "_" + nr;
        }
    }
}
