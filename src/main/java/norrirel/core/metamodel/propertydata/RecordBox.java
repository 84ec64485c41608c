package norrirel.core.metamodel.propertydata;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

/**
 * Box for complex object. The instance contains an array
 * of field names and an array of PropertyData with
 * matching indexes.
 */
public class RecordBox
extends PropertyData
implements Loader, CheckPropertyDataListener {

    /**
     * List of names of the object fields.
     */
    private String[] names;
    
    /**
     * List of the object field data. Each dataBox
     * has onto one index name with same index of names.
     */
    private PropertyData[] datas;

    /**
     * Create the object with names and data field lists.
     */
    public RecordBox(String[] names, PropertyData[] datas) {
        // Both arrays must be set before the map below. Its methods read them on every call rather
        // than keeping copies.
        this.names = names;
        // setDatas registers this box on each field, so field events are forwarded to this box's
        // own listeners.
        this.setDatas(datas);
    
        // Field view used by scripts. Names and datas are checked first, and any extra entries
        // live in a separate TreeMap. Because it reads the arrays live, later setNames, setDatas
        // and loading show up without rebuilding the map.
        this.contains = new Map<String,Getter>() {
            
            private Map<String,Getter> other = new TreeMap<String,Getter>();
            
            public int size() {
                return other.size()+RecordBox.this.names.length;
            }

            public boolean isEmpty() {
                return this.size() == 0;
            }

            public boolean containsKey(Object key) {
                for (String n : RecordBox.this.names) {
                    if (key.equals(n)) {
                        return true;
                    }
                }
                return other.containsKey(key);
            }

            public boolean containsValue(Object value) {
                for (PropertyData pd : RecordBox.this.datas) {
                    if (value.equals(pd)) {
                        return true;
                    }
                }
                return other.containsValue(value);
            }

            // A field shadows an extra entry with the same key. Only the first size() names are
            // searched, so a name without matching data is not found.
            public Getter get(Object key) {
                for (int i=0;i<RecordBox.this.size();i++) {
                    if (key.equals(RecordBox.this.names[i])) {
                        return RecordBox.this.datas[i];
                    }
                }
                return other.get(key);
            }

            // put, remove and clear act only on the extra entries. Fields cannot be removed or
            // replaced through the map.
            public Getter put(String key, Getter value) {
                return other.put(key, value);
            }

            public Getter remove(Object key) {
                return other.remove(key);
            }

            @SuppressWarnings("unchecked")
            public void putAll(Map map) {
                other.putAll(map);
            }

            public void clear() {
                other.clear();
            }

            @SuppressWarnings("unchecked")
            public Set keySet() {
                Set out = new TreeSet(other.keySet());
                for (String name : RecordBox.this.names) {
                    out.add(name);
                }
                return out;
            }

            @SuppressWarnings("unchecked")
            public Collection values() {
                Collection out = new LinkedList(other.values());
                for (PropertyData pd : RecordBox.this.datas) {
                    out.add(pd);
                }
                return out;
            }

            @SuppressWarnings("unchecked")
            public Set entrySet() {
                // Built anew on each call. The first size() fields overwrite extra entries with
                // the same key.
                Map<String,Getter> out = new HashMap<String, Getter>();
                out.putAll(other);
                for (int i=0;i<RecordBox.this.size();i++) {
                    out.put(RecordBox.this.names[i], RecordBox.this.datas[i]);
                }
                
                return out.entrySet();
            }

            public boolean equals(Object o) {
                Map m = (Map)o;
                return this.entrySet().equals(m.entrySet());
            }

            public int hashCode() {
                return other.hashCode()^RecordBox.this.hashCode();
            }
        };
    }
    
    public boolean equals(Object o) {
        if (o instanceof RecordBox) {
            RecordBox rb = (RecordBox)o;
            return Arrays.equals(rb.names, this.names) && Arrays.equals(rb.datas, this.datas);
        } else {
            return false;
        }
    }

    public String getName() {
        return "";
    }

    /**
     * Assigns array elements to fields by position, and non-array values are ignored. Example: a
     * 3-element array on a 2-field box sets fields 0 and 1 and drops the third element. A
     * 1-element array leaves field 1 unchanged.
     */
    public void setValue(Variable value) {
        if (value instanceof ArrayVariable) {
            ArrayVariable av = (ArrayVariable)value;
            for (int i=0;i<Math.min(av.size(), size());i++) {
                datas[i].setValue(av.get(new IntegerVariable(i)));
            }
        }
    }

    public Getter clone() {
        return this.copy();
    }


    /**
     * Copies every field data; the names array is shared
     * with the copy.
     */
    public PropertyData copy() {
        // Each field is copied with its own copy(), and the new box registers itself on the copies
        // through its constructor.
        PropertyData [] datas2 = new PropertyData[datas.length];
        for (int i=0;i<datas.length;i++) {
            datas2[i] = datas[i].copy();
        }
        return new RecordBox(names, datas2);
    }
    
    /**
     * Get object field name at index i.
     * @param i
     * @return
     */
    public String getName(int i) {
        return names[i];
    }
    
    /**
     * Get DataBox field at index i.
     * @param i
     * @return
     */
    public PropertyData getData(int i) {
        return datas[i];
    }
    
    /**
     * In case of RecordBox value of the propertyData is a 
     * separated object, which shares the map of fields
     * with this RecordBox.
     * The value has "" as its name. Names exists
     * only as map keys, not a value of the variable.
     */
    public Variable getValue() {
        return new RecordBoxValue(this);
    }
    
    /**
     * Get length of the dataBox.
     * @return
     */
    public int size() {
        // The shorter array bounds every indexed loop, so mismatched lengths never index past
        // either array.
        return Math.min(datas.length, names.length);
    }
    
    /**
     * Assign new array to names field.
     * @param names
     */
    public void setNames(String[] names) {
        this.names = names;
    }
    
    /**
     * Assign new array to datas field.
     * @param datas
     */
    public void setDatas(PropertyData[] datas) {
        // Unregisters from the old fields before switching, so a replaced field stops forwarding
        // events to this box.
        if (this.datas != null) {
            for (PropertyData pd : this.datas) {
                if (pd != null) pd.removeCheckPropertyDataListener(this);
            }
        }
        this.datas = datas;
        // A field added in the type dialog has no type yet and stays null until one is chosen.
        for (PropertyData pd : datas) {
            if (pd != null) pd.addCheckPropertyDataListener(this);
        }
    }

    /**
     * Get real description with details about inherited levels
     * avoind whitespaces.
     */
    public String getDescription() {
        StringBuffer out = new StringBuffer();
        out.append('{');
        for (int i=0;i<this.size();i++) {
            if (i > 0) { out.append(','); }
            out.append(this.names[i]);
            out.append('=');
            out.append(this.datas[i] == null?"{any}":this.datas[i].getDescription());
        }
        out.append('}');
        return out.toString();
    }

    /**
     * Writes the current status of RecordBox fields as XML,
     * so they can be saved and loaded.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<propertyData type=\"RecordBox\">");
        
        for (int i=0;i<size();i++) {
            sb.append("<value name=\"");
            sb.append(StringBox.encode(this.names[i]));
            sb.append("\">");
            sb.append(this.datas[i].toString());
            sb.append("</value>");
        }
        sb.append("</propertyData>");
        return sb.toString();
    }

    private int status = 0;
    private int index;
    /**
     * Loader state: 0 before the record tag, 1 inside the record, 2 inside a value. In state 2 a
     * nested propertyData is created from its type attribute and returned as the sub-loader. Its
     * result arrives in load.
     */
    public Loader startElement(String name, @SuppressWarnings("unchecked") Map attributes) {
        if (name.equals("propertyData")) {
            // <propertyData type="RecordBox">
            if (this.status == 0) {
                this.status = 1;
            }
            // nested <propertyData type="..."> inside <value>
            else if (this.status == 2) {
                Loader l = PropertyData.create(String.valueOf(attributes.get("type")));
                l.startElement(name, attributes);
                return l;
            }
        }
        // <value name="...">
        else if (name.equals("value")) {
            boolean change = true;
            this.status = 2;
            String newName = String.valueOf(attributes.get("name"));
            // The arrays grow by one only for an unknown name. For a known name they are dropped,
            // and index points at the existing field. Example: names {a,b} and value name c give
            // {a,b,c} with index 2.
            String[] n = new String[this.size()+1];
            PropertyData[] d = new PropertyData[this.size()+1];
            this.index = this.size();
            for (int i=0;i<this.size();i++) {
                if (this.names[i].equals(newName)) {
                    this.index = i;
                    change = false;
                    break;
                }
                n[i] = this.names[i];
                d[i] = this.datas[i];
            }
            // unknown field name is appended at the end
            if (change) {
                n[this.size()] = newName;
                // Assigned directly, not through setDatas. The new last slot stays null until load
                // fills it.
                this.datas = d;
                this.names = n;
            }
            return null;
        }
        
        return null;
    }

    /**
     * Returning true only at the record's closing tag tells the caller this loader is done.
     */
    public boolean endElement(String name) {
        // </value>
        if ("value".equals(name)) {
            this.status = 1;
            return false;
        }
        // </propertyData> of the RecordBox
        else if ("propertyData".equals(name) && this.status == 1) {
            this.status = 0;
            return true;
        }
        return false;
    }

    public void load(Loader sub) {
        if (this.status == 2) {
            // Replaces the field at the index chosen by the last value tag, and moves this box's
            // registration from the old field to the loaded one.
            if (this.datas[index] != null) this.datas[index].removeCheckPropertyDataListener(this);
            this.datas[index] = (PropertyData)sub;
            this.datas[index].addCheckPropertyDataListener(this);
        }   
    }

    public void setCharecters(String value) {}

    /**
     * Takes copies of the source's field data. copy shares the names array, so this box ends up
     * holding the source's names array itself.
     */
    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof RecordBox) {
            RecordBox rb = (RecordBox)propertyData;
            RecordBox rbc = (RecordBox)rb.copy();
            names = rbc.names;
            setDatas(rbc.datas);
            rbc.setDatas(new PropertyData[0]);
        }
    }

    /*
     * vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
     *  CheckPropertyDataListener methods
     *  forwarding events of the field data
     *  to listeners of this RecordBox.
     */
    
    /* (non-Javadoc)
     * @see norrirel.core.metamodel.propertydata.CheckPropertyDataListener#checkPropertyDataInitialize()
     */
    public void checkPropertyDataInitialize() {
        this.fireCheckPropertyDataListenersInitialize();    
    }

    /* (non-Javadoc)
     * @see norrirel.core.metamodel.propertydata.CheckPropertyDataListener#checkPropertyDataRead()
     */
    public void checkPropertyDataRead() {
        this.fireCheckPropertyDataListenersRead();      
    }

    /* (non-Javadoc)
     * @see norrirel.core.metamodel.propertydata.CheckPropertyDataListener#checkPropertyDataWrite()
     */
    public void checkPropertyDataWrite() {
        this.fireCheckPropertyDataListenersWrite();     
    }
}
