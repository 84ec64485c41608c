/*
 * Holds one metamodel: sets of meta elements, relationships and roles, plus two static registries,
 * one of all metagraphs and one of those marked open. Members join through add and leave through
 * remove, which sort each object into its typed set by runtime type before passing it to the
 * superclass. As a Loader it turns XML tags into child meta objects and receives them back through
 * load; toString writes the reverse XML, putting parents before children. dispose cascades to
 * dependent graphs and members, first saving an open metagraph through a file dialog when no file
 * is set.
 */
package norrirel.core.metamodel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JFileChooserDialog;
import norrirel.core.framework.gui.NorriRelList;
import norrirel.core.framework.gui.MetaGraphViewer;
import norrirel.core.framework.script.editor.JavaScriptEditor;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelSaver;
import norrirel.core.metamodel.other.Sorter;
import norrirel.core.metamodel.propertydata.CheckPropertyDataListener;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * MetaGraph - graf metamodelu.
 */
public class MetaGraph extends MetaWithProperty implements Loader
{
	/** vsechny metagrafy */
	private static HashSet<MetaGraph> metaGraphs = new HashSet<MetaGraph>();
	
	/** otevrene metagrafy */
    private static HashSet<MetaGraph> opened = new HashSet<MetaGraph>();
	
	/** MetaObekty v MetaGraphu */
    private HashSet<MetaElement> metaElements = new HashSet<MetaElement>();
    /**
     * Each set stores a member at most once, so adding an object twice has no effect.
     */
    private HashSet<MetaRelationship> metaRelationships = new HashSet<MetaRelationship>();
    private HashSet<MetaRole> metaRoles = new HashSet<MetaRole>();
    
    /**
     * The same box is registered as the "code" meta property and handed to the script editor, so
     * both see the same text.
     */
    private StringBox code;
    
    private JavaScriptEditor javaScriptEditor;

	/** komponenta pro zobrazeni metagrafu */
	private MetaGraphViewer view;
	
	/** soubor modelu */
	private File file;
    
	/**
	 * Konstruktor.
	 */
    public MetaGraph()
    {
    	super(null);
        // Registers every new instance in the static registry; only disposeWithoutDialog removes
        // it.
        metaGraphs.add(this);
        
        // pridani zakladnich polozek do metagrafu
        addMetaProperty(true, "description", new StringBox("popis"));
        addMetaProperty(true, "author", new StringBox(""));
        addMetaProperty(true, "category", new StringBox(""));
        addMetaProperty(true, "dpi", new IntBox(72));
        // The assignment keeps a direct reference, so getJavaScriptEditor needs no lookup by
        // property name.
        addMetaProperty(true, "code", code = new StringBox(""));
        
		NorriRelList.refreshAll();
		
		// Only writes react: renaming the metagraph refreshes window titles that show its name.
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
    
    /**
     * Nastavi metagraf jako otevreny
     */
    public void open()
    {
    	// open and close only add to or remove from the static set, and repeated calls have no
    	// further effect; dispose uses this set to decide whether to save first.
    	opened.add(this);
    }
    
    /**
     * Smaze metagraf z nastaveni otevrenych metagrafu
     */
    public void close()
    {
    	opened.remove(this);
    }

    /**
     * Vraci otevrene metagrafy
     *
     * @return otevrene metagrafy
     */
    public static List<MetaGraph> getOpened()
    {
        // Returns a copy, so callers may open or close metagraphs while iterating the result.
        List<MetaGraph> out = new LinkedList<MetaGraph>();
        out.addAll(MetaGraph.opened);
        return out;
    }

    /**
     * Vraci metaelementy z metagrafu.
     *
     * @return metaelementy z metagrafu
     */
    public List<MetaElement> getMetaElements()
    {
        return Sorter.sortByName(metaElements);
    }

    /**
     * Vraci metavztahy z metagrafu.
     *
     * @return metavztahy z metagrafu
     */
    public List<MetaRelationship> getMetaRelationships()
    {
        return Sorter.sortByName(metaRelationships);
    }

    /**
     * Vraci metarole z metagrafu.
     *
     * @return metarole z metagrafu
     */
    public List<MetaRole> getMetaRoles()
    {
        return Sorter.sortByName(metaRoles);
    }

    /**
     * Vraci vsechny metagrafy
     *
     * @return vsechny metagrafy
     */
    public static List<MetaGraph> getMetaGraphs()
    {
    	return Sorter.sortByName(metaGraphs);
    }

    /**
     * Vraci Grafy, ktere jsou zalozeny na metagrafu.
     *
     * @return Grafy, ktere jsou zalozeny na metagrafu.
     */
    public List<Graph> getGraphs()
    {
        LinkedList<Graph> out = new LinkedList<Graph>();
        // Scans every graph and keeps those whose base is this exact instance, compared by
        // identity.
        for (Graph g : (List<Graph>) Graph.getGraphs())
            if (g.getBaseOn() == this)
                out.add(g);
        return out;
    }

	/**
	 * Vymaze metagraf s podporou dialogu.
	 *
	 * @return true, pokud se mazani zdarilo, jinak false.
	 */
    public boolean dispose()
    {
    	// Iterates an array snapshot so the loop is unaffected if disposing a graph changes the
    	// graph list.
    	for (Graph g : (Graph[]) Graph.getGraphs().toArray(new Graph[Graph.getGraphs().size()]))
            if (g.getBaseOn() == this)
                g.dispose();

        // Only an open metagraph is saved before removal; one that is not open goes straight to
        // disposeWithoutDialog.
        if (MetaGraph.opened.contains(this))
        {
        	if (file == null)
        	{
                // najde okno, ke kteremu patri JFileChooser dialog
                Component c = BaseView.getInstance();
                // Walks up the parent chain to the first Dialog or Frame, which becomes the owner
                // of the modal file chooser.
                while (c != null &&!(c instanceof Dialog) && !(c instanceof Frame))
                    c = c.getParent();
                // With no owning window there is nowhere to show the dialog, so disposal is
                // abandoned and nothing is removed.
                if (c == null)
                    return false;

        		JFileChooserDialog fd;
	    		if (c instanceof Dialog)
				{
	    			fd = new JFileChooserDialog((Dialog)c, "Uložit metamodel " + getName(), true, JFileChooserDialog.SAVE);
				}
	    		else
    			{
    				fd = new JFileChooserDialog((Frame)c, "Uložit metamodel " + getName(), true, JFileChooserDialog.SAVE);
    			}
            	fd.removeAllFileFilter();
            	fd.addFileFilter("xml", "Soubor xml (*.xml)");
                fd.setVisible(true);

				// pokud neni vybran soubor pro ulozeni
                if (fd.getFile() == null)
					return false;
				
				// alokace souboru modelu
				setFile(fd.getFile());
				
			}

			try
			{
				// Constructing the saver writes the model to the path; any exception shows an
				// error and returns false, leaving the metagraph and its graphs' state untouched
				// past that point.
				new ModelSaver(this, file.getPath());
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(BaseView.getInstance(), "Chyba při ukládání " + file + " (" + e.getMessage() + ")", "chyba", JOptionPane.ERROR_MESSAGE);
				return false;
			}
        }
		
        disposeWithoutDialog();
		return true;
    }

	/**
	 * Vymaze metagraf bez dialogu.
	 */
	public void disposeWithoutDialog()
	{
        // Unlike dispose, dependent graphs are removed without their own save dialogs.
        for (Graph g : (Graph[]) Graph.getGraphs().toArray(new Graph[Graph.getGraphs().size()]))
            if (g.getBaseOn() == this)
                g.disposeWithoutDialog();

        BaseView.getInstance().wasDisposed(this);

        // Snapshots are required because member dispose calls remove on this metagraph
        // (MetaRelationship.dispose does), which would change the set being iterated.
        for (MetaElement me : metaElements.toArray(new MetaElement[metaElements.size()]))
            me.dispose();
        for (MetaRelationship mr : metaRelationships.toArray(new MetaRelationship[metaRelationships.size()]))
            mr.dispose();
        for (MetaRole mr : metaRoles.toArray(new MetaRole[metaRoles.size()]))
            mr.dispose();

    	// Registry removal and list refresh come last, after all members are gone, so the
    	// refreshed lists no longer show this metagraph.
    	close();
	    metaGraphs.remove(this);
    	NorriRelList.refreshAll();
	}

    /**
     * Prida prvek do MetaGraphu.
     *
     * @param o MetaObject
     */
    public void add(java.lang.Object o)
    {
        // Null is ignored; an object matching none of the three types still reaches super.add.
        if (o == null)
            return;
        if (o instanceof MetaElement)
            metaElements.add((MetaElement)o);
        if (o instanceof MetaRelationship)
            metaRelationships.add((MetaRelationship)o);
        if (o instanceof MetaRole)
            metaRoles.add((MetaRole)o);
        super.add(o);
    }

    /**
     * Smaze prvek z MetaGraphu.
     *
     * @param o MetaObject
     */
    public void remove(java.lang.Object o)
    {
        if (o == null)
            return;
        if (o instanceof MetaElement)
            metaElements.remove(o);
        if (o instanceof MetaRelationship)
            metaRelationships.remove(o);
        if (o instanceof MetaRole)
            metaRoles.remove(o);
        super.remove(o);
    }

    /**
     * Vraci prototyp grafoveho objektu.
     *
     * @return object prototype grafoveho objektu.
     */
    public Object createInstance(Graph graph)
    {
		// Builds a fresh graph based on this metagraph and fills it with property instances.
		Graph out = new Graph(this);

		// description, author and dpi are copied whatever their optional flag, and text values
		// among them are reset to empty; every other property is copied only if optional.
		Set<String> allowed = new TreeSet<String>();
		allowed.add("description");
		allowed.add("author");
		allowed.add("dpi");
		
	    for (MetaProperty mp : metaProperties)
	    	if (allowed.contains(mp.getName()))
	    	{
	    		Property p = (Property)mp.createInstance(graph);
	    		if (p.getData() instanceof StringBox)
	    			((StringBox)p.getData()).set("");
	    		out.add(p);
	    	}
	    	else
	    		if (mp.isOptional())
	    		    out.add(mp.createInstance(graph));
	    	
        return out;
    }

    /** Overi jestli existuji vazby na metaobjekt
	 *
     * @param metaObject metaobjekt
     *
	 * @return v true pokud metaobjekt je v metagrafu, jina false
     */
    public boolean contains(MetaObject metaObject)
	{
		// True for a direct member or for a meta property owned by any member;
		// MetaProperty.getMetaGraph relies on this to find its owner.
		if (metaElements.contains(metaObject) || metaRelationships.contains(metaObject)|| metaRoles.contains(metaObject))
			return true;
		
		for (MetaElement me : metaElements)
			if (me.metaProperties.contains(metaObject))
				return true;

		for (MetaRole mr : metaRoles)
			if (mr.metaProperties.contains(metaObject))
				return true;

		for (MetaRelationship mr : metaRelationships)
			if (mr.metaProperties.contains(metaObject))
				return true;
		
		return false;
	}

	/**
	 * Prevede Metagraf na xml dokument.
	 *
	 * @return xml dokument metagrafu.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<metaGraph name=\"");
		sb.append(StringBox.encode(getName()));
		sb.append("\">");

		for (MetaProperty mp : metaProperties)
			sb.append(mp.toString());
		
		// Repeated passes emit each role once none of its parents remain pending. Example: if B
		// has parent A and the iterator reaches B first, pass one skips B and emits A, and pass
		// two emits B.
		List<MetaRole> mrs = new LinkedList<MetaRole>();
		mrs.addAll(metaRoles);
		while (!mrs.isEmpty())
		{
			Iterator<MetaRole> i = mrs.iterator();
			while (i.hasNext())
			{
				MetaRole mr = i.next();
				ElementAndRoleBox earb = mr.getParents();
				boolean add = true;
				for (int j = 0; j < earb.size(); j++)
					if (mrs.contains(earb.get(j)))
						add = false;
				
				if (add)
				{
					sb.append(mr.toString());
					i.remove();
				}
			}
		}


		// Elements use the same parents-first ordering as roles.
		List<MetaElement> mes = new LinkedList<MetaElement>();
		mes.addAll(metaElements);
		while (!mes.isEmpty())
		{
			Iterator<MetaElement> i = mes.iterator();
			while (i.hasNext())
			{
				MetaElement me = i.next();
				ElementAndRoleBox earb = me.getParents();
				boolean add = true;
				for (int j = 0; j < earb.size(); j++)
					if (mes.contains(earb.get(j)))
						add = false;
				
				if (add)
				{
					sb.append(me.toString());
					i.remove();
				}
			}
		}

		// Relationships are written last, after all roles and elements.
		for (MetaRelationship mr : metaRelationships)
			sb.append(mr.toString());

		sb.append("</metaGraph>");
		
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
		// The root tag only sets the name and returns null because its children arrive as separate
		// startElement calls.
		if (name.equals("metaGraph"))
		{
			String n = attributes.get("name");
			if (n != null)
				super.setName(n);
			
			return null;
		}
		else
			if (name.equals("metaElement"))
			{
				// Each child loader is created with this metagraph and receives the opening tag
				// itself before being returned to parse its contents.
				MetaElement me = new MetaElement(this);
				me.startElement(name, attributes);
				return me;
			}
			else
				if (name.equals("metaRole"))
				{
					MetaRole mr = new MetaRole(this);
					mr.startElement(name, attributes);
					return mr;
				}
				else
					if (name.equals("metaProperty"))
					{
					    MetaProperty mp = null;
					    
					    // A property whose name matches an existing one (for example a default
					    // such as "description") is reused and overwritten instead of duplicated.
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
					    if (mp == null)
					        mp = new MetaProperty(getMetaGraph());
						mp.startElement(name, attributes);
						return mp;
					}
					else
						if (name.equals("metaRelationship"))
						{
							MetaRelationship mr = new MetaRelationship(this);
							mr.startElement(name, attributes);
							return mr;
						}
						else
							throw new RuntimeException("bad format of xml (MetaGraph)");
	}

	/**
	 * Ukonceni nacitani elementu.
	 *
	 * @param name nazev elementu
	 * @return jestli se jedna o dany element
	 */
	public boolean endElement(String name)
	{
		if (name.equals("metaGraph"))
		{
			// Lists are refreshed once when the root tag closes, not after each child.
			NorriRelList.refreshAll();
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
		// Finished child loaders are placed into their typed sets through add.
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
	
	/**
	 * Nastavi soubor modelu.
	 */
	public void setFile(File file)
	{
		this.file = file;
	}
	
	/**
	 * Vraci soubor modelu.
	 */
	public File getFile()
	{
		return this.file;
	}

	/**
	 * Vraci JavaScriptEditor metagrafu.
	 *
	 * @return JavaScriptEditor metagrafu.
	 */
	public JavaScriptEditor getJavaScriptEditor()
	{
		if (javaScriptEditor == null)
			javaScriptEditor = new JavaScriptEditor(code);
		return javaScriptEditor;
	}
	
	/**
	 * Vraci komponentu metagrafu.
	 *
	 * @return komponenta metagrafu
	 */
	public MetaGraphViewer getView()
	{
		if (view == null)
			view = new MetaGraphViewer(this);
		return view;
	}
}
