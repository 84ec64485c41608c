/*
 * Stores script array elements in a list and maps each index variable to its list position, so any
 * variable type can be a key through its equals and hashCode. Writes go through set, which
 * overwrites the slot a known index owns or appends a new one; numeric conversion gives the
 * element count, and a script-callable length function is registered at construction.
 */
package norrirel.core.framework.script.variable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.metamodel.propertydata.PropertyData;

public class ArrayVariable extends Variable {

    /**
     * Positions are only appended or overwritten, and both structures are cleared together, so
     * every position held in indicies stays valid.
     */
    private List<Getter> array = new LinkedList<Getter>();
    /**
     * Key matching uses the element classes' equals, which also checks the class, so integer 1 and
     * floating-point 1.0 are different indexes.
     */
    private HashMap<Variable, Integer> indicies = new HashMap<Variable, Integer>();

    public ArrayVariable(Getter[] values) {
        for (int i = 0; i < values.length; i++) {
            set(new IntegerVariable(i), values[i]);
        }
        generateMethods();
    }

    public int size() {
        return array.size();
    }

    public void add(Getter v) {
        set(new IntegerVariable(array.size()), v);
    }

    public String getName() {
        return "";
    }

    /**
     * A source array is copied key by key in HashMap order, so list positions may change while
     * each key keeps its value; any other value becomes the lone element at key 0.
     */
    public void setValue(Variable value) {
        indicies.clear();
        array.clear();
        if (value instanceof ArrayVariable) {
            ArrayVariable av = (ArrayVariable) value;
            for (Variable v : av.getIndicies()) {
                set(v, av.get(v));
            }
        } else {
            set(new IntegerVariable(0), value);
        }
    }

    @Override
    public Getter clone() {
        ArrayVariable out = new ArrayVariable(new Getter[0]);
        out.setValue(this);
        return out;
    }

    public void valueOf(String value) {
    }

    public void valueOf(PropertyData propertyData) {
        setValue(propertyData.getValue());
    }

    public boolean getBooleanValue() {
        return true;
    }

    public int getIntegerValue() {
        return array.size();
    }

    public double getDoubleValue() {
        return 0;
    }

    public String getStringValue() {
        return "[array]";
    }

    public Variable getValue() {
        return this;
    }

    public void set(Variable index, Getter value) {
        if (indicies.containsKey(index)) {
            array.set(indicies.get(index), value.getValue());
        } else {
            indicies.put(index, new Integer(array.size()));
            array.add(value.getValue());
        }
    }

    /**
     * An unknown index returns a fresh NullVariable rather than failing.
     */
    public Variable get(Variable index) {
        if (indicies.containsKey(index)) {
            Variable out = array.get(indicies.get(index)).getValue();
            out.testObject();
            return out;
        } else {
            return new NullVariable();
        }
    }

    public Set<Variable> getIndicies() {
        return indicies.keySet();
    }

    private List getList(Object[] objects) {
        List out = new LinkedList();
        for (Object o : objects) {
            out.add(o);
        }
        return out;
    }

    private void generateMethods() {
        Block block = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            // Reads the list size when called, so the result tracks elements added
                            // after construction.
                            throw new ReturnException(new IntegerVariable(array.size()));
                        }
                    },}));
        contains.put("length", new UserFunction(new IdentToken("length"), getList(new Object[]{}), block));
    }
}
