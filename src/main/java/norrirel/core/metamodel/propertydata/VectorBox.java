/*
 * Holds an ordered, growable list of PropertyData elements that share an optional template type,
 * and exposes the list both to Java callers and to scripts. The constructor registers script
 * functions in the inherited contains map, and each function works on the same backing vector.
 * Adding, removing and setting elements fire write notifications, and get fires a read
 * notification. The box also listens to each element it holds and re-fires that element's
 * notifications as its own. It writes itself out as propertyData markup in toString and rebuilds
 * itself through the Loader callbacks, where a status field tracks which tag is open.
 */
package norrirel.core.metamodel.propertydata;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class VectorBox extends PropertyData implements Loader, CheckPropertyDataListener {

	/**
	 * While an element is held, this box is registered as its listener; add, remove and valueOf
	 * keep this true.
	 */
	private Vector<PropertyData> data = new Vector<PropertyData>();
	/**
	 * Template copied by extend and by the script add; when null, extend returns false and the
	 * script add returns a NullVariable.
	 */
	private PropertyData type;
	/**
	 * Parser state: 0 outside this box, 1 inside its own tag, 2 inside a value tag, 3 inside a
	 * type tag; load uses 3 to decide where a finished sub-loader goes.
	 */
	private int status = 0;

	private List getList(Object[] objects) {
		List out = new LinkedList();
		for(Object o : objects) {
			out.add(o);
		}
		return out;
	}
	public VectorBox () {
		// Script-visible functions size(), get(i), remove(i), set(i, value) and add(value);
		// each body returns its result by throwing a ReturnException.
		Block sizeBlock = new Block(getList(new Object[]{
			new Term() {
				@Override
				public Variable getValue() {
					throw new ReturnException(new IntegerVariable(data.size()));
				}
			}
		}));
		IdentToken sizeIdent = new IdentToken("size");
		contains.put(sizeIdent.toString(), new UserFunction(sizeIdent, getList(new Object[]{}), sizeBlock));

		// The same Var object is listed as the function's parameter and read in the body.
		final Var indexVar = new Var("i");
		Block getBlock = new Block(getList(new Object[]{
			new Term() {
				@Override
				public Variable getValue() {
					Variable index = indexVar.getValue();
					// Reads the vector directly, so no read notification fires; an out-of-range
					// index throws ArrayIndexOutOfBoundsException from Vector.
					throw new ReturnException(data.get(index.getIntegerValue()).getValue());
				}
			}
		}));
		IdentToken getIdent = new IdentToken("get");
		contains.put(getIdent.toString(), new UserFunction(getIdent, getList(new Object[]{indexVar}), getBlock));

		final Var removeIndexVar = new Var("i");
		Block removeBlock = new Block(getList(new Object[]{
			new Term() {
				@Override
				public Variable getValue() {
					Variable index = removeIndexVar.getValue();
					// The value is captured before removal so it can still be returned; remove
					// also detaches the listener and fires a write notification.
					Variable out = get(index.getIntegerValue()).getValue();
					remove(index.getIntegerValue());
					throw new ReturnException(out);
				}
			}
		}));
		IdentToken removeIdent = new IdentToken("remove");
		contains.put(removeIdent.toString(), new UserFunction(removeIdent, getList(new Object[]{removeIndexVar}), removeBlock));

		final Var setIndexVar = new Var("i");
		final Var setValueVar = new Var("value");
		Block setBlock = new Block(getList(new Object[]{
			new Term() {
				@Override
				public Variable getValue() {
					Variable index = setIndexVar.getValue();
					Variable newValue = setValueVar.getValue();
					// Writes into the existing element in place, then notifies listeners, because
					// data.get fires nothing itself.
					data.get(index.getIntegerValue()).setValue(newValue);
					fireCheckPropertyDataListenersWrite();
					throw new ReturnException(newValue);
				}
			}
		}));
		IdentToken setIdent = new IdentToken("set");
		contains.put(setIdent.toString(), new UserFunction(setIdent, getList(new Object[]{setIndexVar, setValueVar}), setBlock));

		final Var addValueVar = new Var("value");
		Block addBlock = new Block(getList(new Object[]{
			new Term() {
				@Override
				public Variable getValue() {
					if(type == null) {
						throw new ReturnException(new NullVariable());
					}
					Variable value = addValueVar.getValue();
					// Each added element is a fresh copy of the template, given the value before
					// add registers it and fires a write.
					PropertyData n = type.copy();
					n.setValue(value);
					add(n);
					throw new ReturnException(value);
				}
			}
		}));
		IdentToken addIdent = new IdentToken("add");
		contains.put(addIdent.toString(), new UserFunction(addIdent, getList(new Object[]{addValueVar}), addBlock));
	}

	@Override
	public boolean equals(Object o) {
		// Compares elements by position only; the template is not compared, and each get(i) fires
		// a read notification on both boxes.
		if(o instanceof VectorBox) {
			VectorBox vb = (VectorBox)o;
			if(vb.size() != size()) {
				return false;
			}
			for(int i = 0; i < size(); ++i) {
				if(!vb.get(i).equals(get(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public PropertyData getType() {
		return type;
	}
	public void setType (PropertyData type) {
		this.type = type;
	}
	public boolean extend() {
		if(type == null) {
			return false;
		}
		add(type.copy());
		return true;
	}
	public void add(PropertyData propertyData) {
		// Registering first lets the element's own notifications reach this box's listeners.
		propertyData.addCheckPropertyDataListener(this);
		data.add(propertyData);
		super.fireCheckPropertyDataListenersWrite();
	}
	public PropertyData get(int i) {
		super.fireCheckPropertyDataListenersRead();
		return data.get(i);
	}
	public void remove(int i) {
		// Detached before removal so the dropped element no longer notifies this box.
		data.get(i).removeCheckPropertyDataListener(this);
		data.remove(i);
		super.fireCheckPropertyDataListenersWrite();
	}
	public int size() {
		return data.size();
	}
	public PropertyData copy() {
		VectorBox out = new VectorBox();
		// Deep copy: the template and every element are copied, and add makes the new box the
		// listener of the copied elements.
		out.setType(type == null ? null : type.copy());
		for(PropertyData pd : data) {
			out.add(pd.copy());
		}
		return out;
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Layout that startElement, endElement and load read back: a type element, empty when
		// there is no template, then one value element per entry.
		sb.append("<propertyData type=\"VectorBox\">");
		if(type == null) {
			sb.append("<type/>");
		} else {
			sb.append("<type>");
			sb.append(type.toString());
			sb.append("</type>");
		}
		for(int i = 0; i < size(); ++i) {
			sb.append("<value>");
			// Uses get, so serialising fires one read notification per element.
			sb.append(get(i).toString());
			sb.append("</value>");
		}
		sb.append("</propertyData>");
		return sb.toString();
	}
	@Override

	public Loader startElement(String name, Map<String, String> attributes) {
		// The first propertyData tag with status 0 is this box's own opening tag; it drops the
		// elements held so far, so a box filled in place is not appended to. Any later
		// propertyData tag is a nested element, handed to a new loader that is also fed this tag
		// so it sees its own opening element. A tag without a type attribute returns null.
		if(name.equals("propertyData") && status == 0) {
			status = 1;
			data.clear();
		}
		else 
		if (name.equals("value")) {
			status = 2;
		}
		else 
		if (name.equals("type")) {
			status = 3;
		}
		else
		if (name.equals("propertyData")) {
			String type = attributes.get("type");
			if(type != null) {
				Loader l = PropertyData.create(type);
				l.startElement(name, attributes);
				return l;
			}
		}
		return null;
	}

	@Override
	public boolean endElement(String name) {
		// Closing propertyData resets status to 0 and returns true to end this loader; any other
		// tag returns false.
		if(name.equals("value")) {
			status = 1;
		}
		if(name.equals("propertyData")) {
			status = 0;
			return true;
		}
		return false;
	}

	@Override
	public void load(Loader sub) {
		// Status 3 means the sub-loader closed inside a type tag and becomes the template;
		// otherwise it is appended through add, which registers the listener and fires a write.
		if(status == 3) {
			setType((PropertyData)sub);
		} else {
			add((PropertyData)sub);
		}
	}
	@Override
	public void setCharecters(String value) {}
	@Override
	public void setValue(Variable variable) {}
	@Override
	public String getName() {
		return "";
	}
	@Override
	public Getter clone() {
		return copy();
	}
	@Override
	public Variable getValue() {
		// The view shares this box's contains map and base, so script calls such as size or add
		// reach the functions registered in the constructor; its scalar conversions return fixed
		// values.
		return new Variable() {{
				contains = VectorBox.this.contains;
				base = VectorBox.this.base;
			}
			@Override
			public String getName() {
				return "";
			}
			@Override
			public void setValue(Variable variable) {}
			@Override
			public Getter clone() {
				// Builds a fresh view over the same box instead of copying any data.
				return VectorBox.this.getValue();
			}
			@Override
			public void valueOf(String value) {}
			@Override
			public void valueOf(PropertyData propertyData) {}
			@Override
			public boolean getBooleanValue() {
				return true;
			}
			@Override
			public int getIntegerValue() {
				return 0;
			}
			@Override
			public double getDoubleValue() {
				return 0.0;
			}
			@Override
			public String getStringValue() {
				return "[object]";
			}
			@Override
			public Variable getValue() {
				return this;
			}
			@Override
			public Getter getGetter() {
				return VectorBox.this.getGetter();
			}
			@Override
			public Getter getGetter(List<Token> idents) {
				return VectorBox.this.getGetter(idents);
			}
		};
	}

	@Override
	public String getDescription() {
		// Example: a template whose description is "int" gives "(int)*"; with no template the
		// result is "(any)*".
		return "(" + (getType() == null ? "any" : getType().getDescription()) + ")*";
	}
	@Override
	public void valueOf(PropertyData propertyData) {
		// Copies the source first so no element is shared between the two boxes; an argument that
		// is not a VectorBox changes nothing.
		if(propertyData instanceof VectorBox) {
			VectorBox vb = (VectorBox) propertyData;
			VectorBox vbc = (VectorBox)vb.copy();
			type = vbc.type;
			// Old elements are detached before the vector is replaced.
			for(PropertyData pd : data) {
				pd.removeCheckPropertyDataListener(this);
			}
			data = vbc.data;
			for(PropertyData pd : data) {
				// The copy's add registered the copy as listener, so each element is moved over to
				// notify this box instead.
				pd.removeCheckPropertyDataListener(vbc);
				pd.addCheckPropertyDataListener(this);
			}
		}
	}
	@Override
	public void checkPropertyDataInitialize() {
		fireCheckPropertyDataListenersInitialize();
	}
	@Override
	public void checkPropertyDataRead() {
		fireCheckPropertyDataListenersRead();
	}
	@Override
	public void checkPropertyDataWrite() {
		fireCheckPropertyDataListenersWrite();
	}
}
