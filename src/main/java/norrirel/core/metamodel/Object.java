/*
 * Base class for model instances that live in a Graph. On construction each instance gets a
 * generated default name, joins its graph when one is given, and registers the script functions
 * getName, getMetaName and setName in the inherited contains map. It may point to the meta object
 * it is based on. The name lives in a StringBox that the script functions and getNameProperty read
 * and write directly.
 */
package norrirel.core.metamodel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.other.NameInterface;
import norrirel.core.metamodel.propertydata.StringBox;

public abstract class Object extends Getter implements NameInterface
{
	private Graph graph;
	/**
	 * The counter is static, so numbering is shared across all instances and kept per concrete
	 * class. For example, the first Role is named Role_0 and the second Role_1.
	 */
	private static Counter counter = new Counter();
	protected StringBox name;
	private MetaObject baseOn;
    
    public Object(Graph graph)
	{
		super();
        // getClass() gives the runtime subclass, so the prefix is that subclass's simple name.
        name = new StringBox(counter.nextName(this.getClass()));
        setGraph(graph);
		// This runs inside the base constructor, before any subclass field initialisers have run.
		generateMethods();
	}

	public void setGraph(Graph graph)
	{
		this.graph = graph;
		// With a null graph the object stays unregistered. The Property constructors without a
		// graph go through this path.
		if (graph != null) graph.add(this);
	}
	
	public Graph getGraph()
	{
		return graph;
	}

	public void setBaseOn(MetaObject baseOn)
	{
		this.baseOn = baseOn;
	}
	
	public MetaObject getBaseOn()
	{
		return baseOn;
	}

    public StringBox getNameStringBox()
	{
		return name;
	}

	public String getName()
	{
		return name.get();
	}
	
	public void setName(String name)
	{
		this.name.set(name);
	}

	public Property getNameProperty()
	{
		// The returned Property's data is this same StringBox, so setting the value through it
		// changes this object's name.
		return new Property("name", name);
	}

	protected List getList(java.lang.Object... objects)
	{
		List out = new LinkedList();
		for (java.lang.Object o : objects)
		{
			out.add(o);
		}
		return out;
	}

	@SuppressWarnings( { "unchecked" })
	private void generateMethods()
	{
		Term body;
		Block block;

		//getName
		body = new Term()
		{
			public Variable getValue()
			{
				// Script functions return their result by throwing a ReturnException that carries
				// the value.
				throw new ReturnException(new StringVariable(name.get()));
			}
		};
		block = new Block(getList(new java.lang.Object[]{ body }));
		contains.put("getName", new UserFunction(
				new IdentToken("getName"),
				getList(new java.lang.Object[0]),
				block));

		//getMetaName
		body = new Term()
		{
			public Variable getValue()
			{
				// baseOn is read when the function is called, not when it is registered, so a base
				// set after construction is seen. With no base the call fails on null.
				throw new ReturnException(new StringVariable(baseOn.getName()));
			}
		};
		block = new Block(getList(new java.lang.Object[]{ body }));
		contains.put("getMetaName", new UserFunction(
				new IdentToken("getMetaName"),
				getList(new java.lang.Object[0]),
				block));

		//setName
		final Var newNameVar = new Var("i");
		body = new Term()
		{
			public Variable getValue()
			{
				// The argument bound to the parameter named "i" is converted to a string, stored
				// as the name, and then returned.
				name.set(newNameVar.getValue().getStringValue());
				throw new ReturnException(new StringVariable(name.get()));
			}
		};
		block = new Block(getList(new java.lang.Object[]{ body }));
		contains.put("setName", new UserFunction(
				new IdentToken("setName"),
				getList(new java.lang.Object[]{ newNameVar }),
				block));
    }

	private static class Counter
	{
		private HashMap<Class, Integer> counters = new HashMap<Class, Integer>();

		public String nextName(Class c)
		{
			// The first call for a class stores and returns 0; each later call stores and returns
			// the previous value plus one.
			Integer nr = counters.get(c);
			if (nr == null)
			{
				nr = new Integer(0);
			}
			else
			{
				counters.remove(c);
				nr = new Integer(nr + 1);
			}
			counters.put(c, nr);
            return c.getSimpleName() + "_" + nr;
		}
	}
}
