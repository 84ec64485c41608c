/*
 * Keeps a list of meta elements and meta roles, gated by two adding flags, and writes it to and
 * reads it from propertyData XML. With the parents flag set, an addition is kept only if a
 * breadth-first walk over the parents of the held and new objects neither reaches the owner nor
 * meets any object twice, and the list is then re-sorted by name. Loading looks names up in the
 * ModelLoader meta graph and passes matches back through add.
 */
package norrirel.core.metamodel.propertydata;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaObject;
import norrirel.core.metamodel.MetaRole;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;

public class ElementAndRoleBox extends PropertyData implements Loader {
	
	protected Vector<MetaObject> data=new Vector<MetaObject>();
	protected MetaObject owner;
	/**
	 * When false, add appends without the check or the sort; constructors taking an owner set it
	 * true.
	 */
	protected boolean parents;
	protected boolean addingRole;
	protected boolean addingElement;
	
	/**
	 * No owner and no parent check.
	 */
	public ElementAndRoleBox(){
		this(null,false,true,true);
	}
	
	public ElementAndRoleBox(MetaObject owner){
		this(owner,true,true,true);
	}
	
	public ElementAndRoleBox(MetaObject owner,boolean addingRole,boolean addingElement){
		this(owner,true,addingRole,addingElement);
	}
	
	public ElementAndRoleBox(boolean parents){
		this(null,parents,true,true);
	}
	
	private ElementAndRoleBox(MetaObject owner,boolean parents,boolean addingRole,boolean addingElement) {		
		this.parents=parents;
		this.owner=owner;
		this.addingElement=addingElement;
		this.addingRole=addingRole;
	}
	
	public boolean add(MetaElement element) {
		if(!addingElement)return false;
		return add((MetaObject) element);
	}
	
	public boolean add(MetaRole element) {
		if(!addingRole)return false;
		return add((MetaObject) element);
	}
	
	/**
	 * The unchecked branch accepts anything, duplicates included.
	 */
	protected boolean add(MetaObject metaObject){
		if(parents){
			if(check(metaObject)){
				data.add(metaObject);			
				sort();
				return true;
			}else return false;
		}else{
			data.add(metaObject);
		}
		return true;
	}

	public MetaObject get(int i) {		
		return data.get(i);
	}

	public void remove(int i) {
		data.remove(i);
	}

	public MetaObject getOwner() {
		return owner;
	}

	public void setOwner(MetaObject owner) {
		this.owner = owner;		
	}

	public int size() {		
		return data.size();
	}
	
	/**
	 * Fails when the owner is reached or an object comes up twice. Example: data [A] and a new B
	 * whose parent is A; A is closed first, B then queues A again, so B is rejected.
	 */
	protected boolean check(MetaObject o){
		LinkedList<MetaObject> open=new LinkedList<MetaObject>();
		HashSet<MetaObject> close=new HashSet<MetaObject>();
		open.addAll(data);
		open.add(o);
		while(!open.isEmpty()){			
			MetaObject test=open.getFirst();			
			open.removeFirst();
			if(test.equals(owner))return false;
			if(test instanceof MetaRole)open.addAll(((MetaRole)test).getParents().data);
			if(test instanceof MetaElement)open.addAll(((MetaElement)test).getParents().data);
			// This also rejects an object already held in data.
			if(close.contains(test))return false;
			close.add(test);
		}
		return true;
	}
	
	/**
	 * Case-sensitive String.compareTo on names; equal names keep their order as Collections.sort
	 * is stable.
	 */
	private void sort(){
		Collections.sort(data,new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return ((MetaObject)o1).getName().compareTo(((MetaObject)o2).getName());
			}
			public boolean equals(Object obj) {				
				return false;
			}
		});
	}	

	/**
	 * Same owner, flags and MetaObject references in a new list; entries bypass the flags, check
	 * and sort.
	 */
	public PropertyData copy() {
		ElementAndRoleBox out=new ElementAndRoleBox(owner,parents,addingRole,addingElement);
		for(MetaObject mo:data)out.data.add(mo);
		return out;
	}

	/**
	 * Anything not a MetaRole is written as metaElement.
	 */
	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("<propertyData type=\"ElementAndRoleBox\">");
		for(int i=0;i<size();i++){
			sb.append("<value type=\"");
			if(get(i) instanceof MetaRole){
				sb.append("metaRole\" name=\"");
			}else sb.append("metaElement\" name=\"");
			sb.append(StringBox.encode(get(i).getName()));
			sb.append("\"/>");
		}
		sb.append("</propertyData>");	
		return sb.toString();
	}

	/**
	 * A metaRole value is looked up only among meta roles, and a metaElement value only among meta
	 * elements. The first name match goes through add(), so the adding flags and the parent check
	 * still apply. Unmatched names and other types add nothing. The opening propertyData tag drops
	 * the entries held so far.
	 */
	public Loader startElement(String name,Map<String, String> attributes) {
		if(name.equals("propertyData"))data.clear();
		if(name.equals("value")){			
			boolean role="metaRole".equals(attributes.get("type"));
			boolean element="metaElement".equals(attributes.get("type"));
			String n=attributes.get("name");
			// Breaking the label ends the role search; clearing element skips the element search.
			find:if(role){			
				Iterator i=ModelLoader.getMetaGraph().getMetaRoles().iterator();
				while(i.hasNext()){
					MetaRole mr=(MetaRole) i.next();
					if(mr.getName().equals(n)){
						element=false;
						add(mr);
						break find;
					}
				}
			}if(element){			
				Iterator i=ModelLoader.getMetaGraph().getMetaElements().iterator();
				while(i.hasNext()){
					MetaElement me=(MetaElement) i.next();
					if(me.getName().equals(n)){
						add(me);
						break;
					}
				}
			}
		}
		return null;
	}

	public boolean endElement(String name) {
		return name.equals("propertyData");
	}

	public void load(Loader sub) {
						
	}

	public void setCharecters(String value) {
		
	}

	public void setValue(Variable variable) {
		
	}

	public String getName() {		
		return "";
	}

	/**
	 * Returns this same instance, not a copy.
	 */
	public Getter clone() {
		return this;
	}

	/**
	 * The list has no script value; setValue and valueOf likewise leave it unchanged.
	 */
	public Variable getValue() {
		return new NullVariable();
	}

	public String getDescription() {
		return "elementandrolebox";
	}

	public void valueOf(PropertyData propertyData) {		
		
	}

}
