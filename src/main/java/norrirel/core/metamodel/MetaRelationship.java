package norrirel.core.metamodel;

import java.util.Map;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.MetaRelationshipViewer;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.End;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.CheckPropertyDataListener;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.StringBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * MetaRelationship je MetaObjekt reprezentujici vztahy mezi prvky v Grafech.
 */
public class MetaRelationship extends MetaWithProperty implements Loader
{
	/** uzly vztahu */
	private End[] end = new End[] {	new End(AnchorBox.Type.ON_RECT, new PanelBox(new PanelsTree(null))),
									new End(AnchorBox.Type.ON_RECT, new PanelBox(new PanelsTree(null))),
								};

	/** grafove modelovani vztahu */
	private norrirel.core.framework.gui.editor.Relationship design = new norrirel.core.framework.gui.editor.Relationship(null, end[0], end[1]);

    /** relavantni Property objekty z designu */
	private StrokeBox stroke[] = new StrokeBox[] {design.getStrokeBox(0), design.getStrokeBox(1)};
    /**
     * These boxes come from design, so editing the property changes the drawn line directly.
     */
    private IntBox width[] = new IntBox[] {design.getWidthIntBox(0), design.getWidthIntBox(1)};
	private ColorBox color[] = new ColorBox[] {design.getColorBox(0), design.getColorBox(1)};
	
	/** EditorPane pro editovani koncu */
	private EditorPane[] endEditorPane = new EditorPane[2];

	/** komponenta pro zobrazeni metavztahu */
	private MetaRelationshipViewer view;

	/**
	 * Konstruktor.
	 */
	public MetaRelationship(MetaGraph metaGraph)
	{
		// super registers this relationship with its metagraph before the field initialisers above
		// have built end and design, so add sees those fields still null.
		super(metaGraph);
		// This must run after the field initialisers, because it reads design, end and the line
		// boxes.
		generateProperties();
		// Each end's connecting data is owned by this relationship.
		for (int i = 0; i < 2; i++)
			end[i].getConecting().setOwner(this);
		
		name.addCheckPropertyDataListener(new CheckPropertyDataListener()
		{
			public void checkPropertyDataInitialize()
			{
			}
			
			public void checkPropertyDataRead()
			{
			}
			
			public void checkPropertyDataWrite()
			{
				BaseView.getInstance().refreshTitles();
			}
		});
	}

    public void dispose()
    {
		getMetaGraph().remove(this);
	    BaseView.getInstance().wasDisposed(this);
    }

    /**
     * Generuje radu Propertych objektu pro komunikaci s meta desingem a property.
     */
    private void generateProperties()
    {
        // These names match the metaProperty names looked up in startElement, so loaded values go
        // into the existing design boxes instead of new properties.
        super.addMetaProperty(true, "design", design);

        super.addMetaProperty(true, "ends[0].design", end[0].getDesign());
        super.addMetaProperty(true, "ends[0].anchor", end[0].getAnchor());
		super.addMetaProperty(true, "ends[0].conecting", end[0].getConecting());
        super.addMetaProperty(true, "ends[0].line.width", width[0]);
		super.addMetaProperty(true, "ends[0].line.stroke", stroke[0]);
		super.addMetaProperty(true, "ends[0].line.color", color[0]);

        super.addMetaProperty(true, "ends[1].design", end[1].getDesign());
        super.addMetaProperty(true, "ends[1].anchor", end[1].getAnchor());
		super.addMetaProperty(true, "ends[1].conecting", end[1].getConecting());
        super.addMetaProperty(true, "ends[1].line.width", width[1]);
		super.addMetaProperty(true, "ends[1].line.stroke", stroke[1]);
		super.addMetaProperty(true, "ends[1].line.color", color[1]);
    }

    /**
     * Vraci prototyp grafoveho objektu.
     *
     * @param graph Graph, ve kterem vznika novy Relationship
     *
     * @return object prototype grafoveho objektu.
     */
    public Object createInstance(Graph graph)
    {
        Relationship out = new Relationship(graph);

        // Only optional properties are copied to the new Relationship.
        for (MetaProperty mp : metaProperties)
            if (mp.isOptional())
                out.add(mp.createInstance(graph));

		out.setBaseOn(this);
		out.generateMethods();
        return out;
    }
	
	/**
	 * Vraci grafovy design metavztahu.
	 *
	 * @return grafovy design metavztahu.
	 */
	public norrirel.core.framework.gui.editor.Relationship getDesign()
	{
		return design;
	}

	/**
	 * Vraci komponentu metavztahu.
	 *
	 * @return komponenta metavztahu
	 */
	public MetaRelationshipViewer getView()
	{
		if (view == null)
			view = new MetaRelationshipViewer(design);
		return view;
	}

	/**
	 * Vraci EditorPane pro panelBox.
	 *
	 * @param panelBox PanelBox
	 *
	 * @return EditorPane
	 */
	public EditorPane getView(PanelBox panelBox)
	{
		int index = -1;
		// Compared by identity; a box belonging to neither end returns null.
		if (end[0].getDesign() == panelBox)
			index = 0;
		else
			if (end[1].getDesign() == panelBox)
				index = 1;
			else
				return null;

		return getView(index);
	}

	/**
	 * Vraci EditorPane ktery reprezentuje konec s indexem end
	 *
	 * @param end index konce
	 *
	 * @return EditorPane s pozadovanym koncem
	 */
	public EditorPane getView(int end)
	{
		// Built once per end, and pane and model container are linked both ways. end must be 0 or
		// 1.
		if (endEditorPane[end] == null)
		{
			endEditorPane[end] = new EditorPane();
			endEditorPane[end].setModelContainer(this.end[end].getDesign().getModelContainer());
			this.end[end].getDesign().getModelContainer().setEditorPane(endEditorPane[end]);
		}

		return endEditorPane[end];
	}

	/**
	 * Prevede metavztah na xml dokument.
	 *
	 * @return xml dokument metavztahu.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<metaRelationship name=\"");
		sb.append(StringBox.encode(getName()));
		sb.append("\">");

		for (MetaProperty mp : metaProperties)
		{
			// The design itself is not written. On load a new relationship rebuilds it in its
			// field initialisers, and only its parts are read back.
			if (!mp.getName().equals("design"))
				sb.append(mp.toString());
		}
		sb.append("</metaRelationship>");
		
		return sb.toString();
	}
	
	// Loader
	// Loader
	// Loader

	/**
	 * Odstartuje nacitani elementu.
	 *
	 * @param name nazev elementu
	 * @param attributes atributy
	 * @return sub loader
	 */
	public Loader startElement(String name, Map<String, String> attributes)
	{
		if (name.equals("metaRelationship"))
		{
			String n = attributes.get("name");
			if (n != null)
				setName(n);
		}
		else
			if (name.equals("metaProperty"))
			{
				MetaProperty mp = null;

				String n = attributes.get("name");
				if (n != null)
				{
					for (MetaProperty mpx : metaProperties)
						if (mpx.getName().equals(n))
						{
							mp = mpx;
							break;
						}
				}
				// An unknown name gets a fresh MetaProperty, which load then passes to add.
				if (mp == null)
					mp = new MetaProperty(getMetaGraph());
				mp.startElement(name, attributes);
				return mp;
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
		return name.equals("metaRelationship");
	}

	/**
	 * Nacte subLoader
	 *
	 * @param sub
	 */
	public void load(Loader sub)
	{
		add(sub);
	}

	/**
	 * Nastavi hodnotu atributu charakteru.
	 *
	 * @param value hodnota atributu charakteru
	 */
	public void setCharecters(String value)
	{
	}
}
