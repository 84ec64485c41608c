/*
 * Holds a list of text choices and the index of the selected one as property data. The constructor
 * registers four script functions in the inherited contains map, keyed by name: size, getValue,
 * setValue and getTextValue. Each body is one Term that throws a ReturnException carrying its
 * result and reads this box's live state. The box writes its choices as XML and rebuilds them one
 * value element at a time through the Loader callbacks.
 */
package norrirel.core.metamodel.propertydata;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class ChoiceBox extends PropertyData implements Loader {

  private String[] values;

  /**
   * Index into values; setValue(Variable) clamps it into range, while set and the constructor
   * store it as given.
   */
  private int selected;

  public ChoiceBox( String[] values, int selected) {
    this.values = values;
    this.selected = selected;
    Block sizeBlock = new Block( getList( new Object[] { 
        new Term() {
          public Variable getValue() {
            throw new ReturnException( new IntegerVariable( ChoiceBox.this.size()));
          }
        }
    }));
    IdentToken sizeIdent = new IdentToken( "size");
    contains.put( sizeIdent.toString(), new UserFunction( sizeIdent, getList( new Object[] {}), sizeBlock));

    Block getValueBlock = new Block( getList( new Object[] { 
        new Term() {
          public Variable getValue() {
            throw new ReturnException( new IntegerVariable( ChoiceBox.this.get()));
          }
        }
    }));
    IdentToken getValueIdent = new IdentToken( "getValue");
    contains.put( getValueIdent.toString(), new UserFunction( getValueIdent, getList( new Object[] {}), getValueBlock));
    
    // Parameter i, which may name a choice either by its text or by its index.
    final Var setValueVar = new Var("i");
    Block setValueBlock = new Block( getList( new Object[] { 
        new Term() {
          public Variable getValue() {
            Variable v = setValueVar.getValue();
            int i = -1;
            // A text match is tried first: with choices a, b, c the argument "b" gives 1, while 7
            // matches nothing, falls back to its integer value and is then clamped to 2.
            for ( int j = 0; j < ChoiceBox.this.size(); j++)
            {
              if(v.getStringValue().equals( ChoiceBox.this.values[j]))
              {
                i = j;
                break;
              }
            }
            if(i < 0)
            {
              i = v.getIntegerValue();
            }
            // An index is clamped into the choices, as setValue(Variable) does.
            ChoiceBox.this.setValue( new IntegerVariable( i));
            throw new ReturnException( new IntegerVariable( ChoiceBox.this.selected));
          }
        }
    }));
    IdentToken setValueIdent = new IdentToken( "setValue");
    contains.put( setValueIdent.toString(), new UserFunction( setValueIdent, getList( new Object[] {setValueVar}), setValueBlock));
  
    final Var textIndexVar = new Var("i");
    Block getTextValueBlock = new Block( getList( new Object[] { 
        new Term() {
          public Variable getValue() {
            Variable v = textIndexVar.getValue();
            // A NullVariable argument returns the selected text; any other index outside 0 to
            // size() - 1 makes getText throw ArrayIndexOutOfBoundsException.
            int i = v instanceof NullVariable ? ChoiceBox.this.selected : v.getIntegerValue();
            throw new ReturnException( new StringVariable( ChoiceBox.this.getText( i)));
          }
        }
    }));
    IdentToken getTextValueIdent = new IdentToken( "getTextValue");
    contains.put( getTextValueIdent.toString(), new UserFunction( getTextValueIdent, getList( new Object[] {textIndexVar}), getTextValueBlock));
}

  public boolean equals(Object o)
  {
    if(o instanceof ChoiceBox)
    {
      ChoiceBox cb = (ChoiceBox)o;
      // Choices are compared element by element, together with the selected index.
      return Arrays.equals( cb.values, values) && cb.selected == selected;
    }
    return false;
  }

  public ChoiceBox( String[] values) {
    this( values, 0);
  }
  
  private List getList(Object[] objects)
  {
    List out = new LinkedList();
    for ( Object o: objects) {
      out.add( o);

    }
    return out;
  }
  
  public String getName() {
    return "";
  }

  /**
   * With no choices the two checks leave selected at -1: below zero becomes 0, then 0 >= 0 becomes
   * 0 - 1.
   */
  public void setValue( Variable value) {
    selected = value.getIntegerValue();
    if(selected < 0)
    {
      selected = 0;
    }
    if(selected >= values.length)
    {
      selected = values.length - 1;
    }    
  }

  public Getter clone() {
    return copy();
  }

  /**
   * The copy shares the values array and registers its own script functions bound to the new box.
   */
  public PropertyData copy() {
    return new ChoiceBox( values, selected);
  }

  public Variable getValue() {
    return new IntegerVariable(selected);
  }

  public String getText( int i) {
    return values[i];
  }

  public int size() {
    return values.length;
  }

  public int get() {
    return selected;
  }

  public void set( int i) {
    this.selected = i;
  }
  
  /**
   * Lists the choices quoted and separated by bars, for example ["a"|"b"].
   */
  public String getDescription() {
    StringBuffer out = new StringBuffer();
    out.append( '[');
    for ( int i = 0; i < values.length; i++) {
      if(i > 0)
      {
        out.append( '|');
      }
      out.append( '"');
      out.append( values[i]);
      out.append( '"');
    }
    out.append( ']');
    return out.toString();
  }

  /**
   * Each choice becomes a value element whose name is passed through StringBox.encode; only the
   * selected one carries selected="true".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append( "<propertyData type=\"ChoiceBox\">");
    for ( int i = 0; i < values.length; i++) {
      sb.append( "<value name=\"");
      sb.append( StringBox.encode( values[i]));
      sb.append( '"');
      if(i == selected)
      {
        sb.append( " selected=\"true\"");
      }
      sb.append( "/>");
    }
    sb.append( "</propertyData>");
    return sb.toString();
  }

  public Loader startElement( String elementName, Map attributes) {
    // A new propertyData element resets the selection but keeps the existing choices, so loaded
    // values are added to them.
    if ( elementName.equals( "propertyData")) {
      selected = 0;
    } else if ( elementName.equals( "value")) {
      // This local shadows the field, so the field is reached as this.selected.
      boolean selected = false;
      if(attributes.containsKey( "selected") && Boolean.parseBoolean( attributes.get( "selected").toString()))
      {
        selected = true;
      }
      boolean change = true;
      String newValue = String.valueOf( attributes.get( "name"));
      String[] v = new String[values.length + 1];
      // The selection first points at the slot a new choice would take; if the name already
      // exists, the loop moves it to that choice's index instead. Example: values a plus a
      // selected element named b gives values a, b with selected 1.
      if(selected)
      {
        this.selected = values.length;
      }
      for ( int i = 0; i < values.length; i++)
      {
        v[i] = values[i];
        if(values[i].equals( newValue))
        {
          change = false;
          if(selected)
          {
            this.selected = i;
          }
          break;
        }
      }
      // Only an unseen name grows the array, so repeated value elements with one name add a single
      // choice.
      if(change)
      {
        v[v.length -1] = newValue;
        this.values = v;
      }
    }
    return null;
  }

  public boolean endElement( String elementName) {
    return "propertyData".equals( elementName);
  }

  public void load( Loader sub) {
    // do nothing
  }
  
  public void setCharecters(String value) {
  }
  
  public void valueOf( PropertyData propertyData)
  {
    if(propertyData instanceof ChoiceBox)
    {
      ChoiceBox cb = (ChoiceBox)propertyData;
      ChoiceBox cbc = (ChoiceBox)cb.copy();
      this.values = cbc.values;
      this.selected = cbc.selected;
    }
  }
}
