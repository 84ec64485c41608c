/*
 * Wraps a Java string as a script value, filling it from text or from typed property boxes and
 * converting it to boolean, number or text on demand. Every constructor also registers
 * script-callable functions such as length, charAt and substring under contains, each built as a
 * UserFunction whose single Term computes from the current string and hands the result back by
 * throwing a ReturnException. Because those Terms read the field when called, a function keeps
 * reflecting the string after later setValue or valueOf calls. Equality and hashing follow the
 * string content.
 */
package norrirel.core.framework.script.variable;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.metamodel.propertydata.BooleanBox;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Implementation of Variable for string values.
 *
 */
public class StringVariable extends Variable {

    /** Value of variable */
    private String value;

    public StringVariable() {
        value = new String();
        generateMethods();
    }

    /**
     * The superclass constructor calls valueOf, which stores the text; since the field has no
     * initializer, that assignment is not overwritten once super returns.
     */
    public StringVariable(String value) {
        super(value);
        generateMethods();
    }

    public void valueOf(String value) {
        this.value = value;
    }

    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof IntBox) {
            value = String.valueOf(((IntBox) propertyData).get());
        } else if (propertyData instanceof PointBox) {
            // A point becomes bracketed x and y joined by a colon, e.g. x 3 and y 4 give [3:4].
            value = "[" + String.valueOf(((PointBox) propertyData).getX()) +
                    ":" + String.valueOf(((PointBox) propertyData).getY()) + "]";
        } else if (propertyData instanceof ColorBox) {
            value = new String();
            Color c = ((ColorBox) propertyData).getColor();
            // Builds lowercase hex in alpha, red, green, blue order with two digits each,
            // zero-padding values below 16; e.g. alpha 255, red 10, green 0, blue 171 give
            // ff0a00ab.
            for (int i : new int[]{c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue()}) {
                if (i < 16) {
                    value += '0';
                }
                value += Integer.toString(i, 16);
            }
        } else if (propertyData instanceof BooleanBox) {
            value = String.valueOf(((BooleanBox) propertyData).get());
        } else {
            // Any other box type leaves an empty string.
            value = new String();
        }

    }

    public boolean getBooleanValue() {
        // Only emptiness counts, so the texts "0" and "false" are both true.
        return !value.isEmpty();
    }

    public int getIntegerValue() {
        // Goes through the double parse and truncates, so "2.9" gives 2, "1e3" gives 1000 and
        // unparseable text gives 0.
        return (int) getDoubleValue();
    }

    public double getDoubleValue() {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getStringValue() {
        return value;
    }

    public void setValue(Variable value) {
        // Copies the text form of any variable, e.g. an integer 7 becomes "7" and an array becomes
        // "[array]".
        this.value = value.getStringValue();
    }

    public Variable getValue() {
        return this;
    }

    public String getName() {
        return "";
    }

    private List getList(Object[] objects) {
        List out = new LinkedList();
        for (Object o : objects) {
            out.add(o);
        }
        return out;
    }

    /**
     * Each parameter Var is the same object the matching Term reads, so the body sees whatever
     * value that Var holds when the function runs.
     */
    private void generateMethods() {
        // length ()
        Block lengthBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            // Counts UTF-16 code units, so a character outside the basic plane
                            // counts as 2.
                            throw new ReturnException(new IntegerVariable(value.length()));
                        }
                    },
                }));
        contains.put("length", new UserFunction(new IdentToken("length"), getList(new Object[]{}), lengthBlock));

        // toLowerCase ()
        Block toLowerCaseBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            // Uses the JVM default locale for case mapping, as does toUpperCase
                            // below.
                            throw new ReturnException(new StringVariable(value.toLowerCase()));
                        }
                    },
                }));
        contains.put("toLowerCase", new UserFunction(new IdentToken("toLowerCase"), getList(new Object[]{}), toLowerCaseBlock));

        // toUpperCase ()
        Block toUpperCaseBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            throw new ReturnException(new StringVariable(value.toUpperCase()));
                        }
                    },
                }));
        contains.put("toUpperCase", new UserFunction(new IdentToken("toUpperCase"), getList(new Object[]{}), toUpperCaseBlock));

        // toString ()
        Block toStringBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            throw new ReturnException(new StringVariable(value.toString()));
                        }
                    },}));
        contains.put("toString", new UserFunction(new IdentToken("toString"), getList(new Object[]{}), toStringBlock));

        // charAt (i)
        final Var charAtIndex = new Var("i");
        Block charAtBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            // The result itself travels as a ReturnException, so it is rethrown
                            // here before the general catch could turn it into null; an index
                            // outside the string, e.g. 5 on "abc", returns a NullVariable instead.
                            try {
                                throw new ReturnException(new StringVariable(String.valueOf(value.charAt(charAtIndex.getValue().getIntegerValue()))));
                            } catch (ReturnException re) {
                                throw re;
                            } catch (Exception e) {
                                throw new ReturnException(new NullVariable());
                            }
                        }
                    },}));
        contains.put("charAt", new UserFunction(new IdentToken("charAt"), getList(new Object[]{charAtIndex}), charAtBlock));

        // charCodeAt (i)
        final Var charCodeAtIndex = new Var("i");
        Block charCodeAtBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            try {
                                // Returns the UTF-16 code unit as a number, e.g. "A" gives 65;
                                // failures return null as in charAt.
                                throw new ReturnException(new IntegerVariable((int) value.charAt(charCodeAtIndex.getValue().getIntegerValue())));
                            } catch (ReturnException re) {
                                throw re;
                            } catch (Exception e) {
                                throw new ReturnException(new NullVariable());
                            }
                        }
                    },}));
        contains.put("charCodeAt", new UserFunction(new IdentToken("charCodeAt"), getList(new Object[]{charCodeAtIndex}), charCodeAtBlock));

        // substring (i,j)
        final Var substringStart = new Var("i");
        final Var substringEnd = new Var("j");
        Block substringBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            try {
                                // End index is exclusive, e.g. "hello" with 1 and 3 gives "el"; an
                                // end before the start or past the length returns null.
                                throw new ReturnException(new StringVariable(value.substring(
                                        substringStart.getValue().getIntegerValue(),
                                        substringEnd.getValue().getIntegerValue())));
                            } catch (ReturnException re) {
                                throw re;
                            } catch (Exception e) {
                                throw new ReturnException(new NullVariable());
                            }
                        }
                    },}));
        contains.put("substring", new UserFunction(new IdentToken("substring"), getList(new Object[]{substringStart, substringEnd}), substringBlock));

        // substr (i,j)
        final Var substrStart = new Var("i");
        final Var substrLength = new Var("j");
        Block substrBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            try {
                                int start = substrStart.getValue().getIntegerValue();
                                int length = substrLength.getValue().getIntegerValue();
                                // The second argument is a length, so "hello" with 1 and 3 gives
                                // "ell"; a start plus length past the end, or an int overflow of
                                // that sum into a negative, returns null.
                                throw new ReturnException(new StringVariable(value.substring(start, start + length)));
                            } catch (ReturnException re) {
                                throw re;
                            } catch (Exception e) {
                                throw new ReturnException(new NullVariable());
                            }
                        }
                    },}));
        contains.put("substr", new UserFunction(new IdentToken("substr"), getList(new Object[]{substrStart, substrLength}), substrBlock));

        // indexOf (str)
        final Var indexOfSearch = new Var("i");
        Block indexOfBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            // The argument is matched by its string form, so an integer 5 searches
                            // for "5" while a floating-point 5 searches for "5.0"; no match gives
                            // -1.
                            throw new ReturnException(new IntegerVariable(
                                    value.indexOf(indexOfSearch.getValue().getStringValue())));
                        }
                    },}));
        contains.put("indexOf", new UserFunction(new IdentToken("indexOf"), getList(new Object[]{indexOfSearch}), indexOfBlock));

        // lastIndexOf (str)
        final Var lastIndexOfSearch = new Var("i");
        Block lastIndexOfBlock = new Block(getList(new Object[]{
                    new Term() {

                        public Variable getValue() {
                            // Finds the last start position, e.g. "abab" searching "ab" gives 2.
                            throw new ReturnException(new IntegerVariable(
                                    value.lastIndexOf(lastIndexOfSearch.getValue().getStringValue())));
                        }
                    },}));
        contains.put("lastIndexOf", new UserFunction(new IdentToken("lastIndexOf"), getList(new Object[]{lastIndexOfSearch}), lastIndexOfBlock));

    }

    public Getter clone() {
        // The copy runs the constructor, so it gets its own function table bound to its own field.
        return new StringVariable(value);
    }

    @Override
    public int hashCode() {
        // Hash and equals both use the content, so two instances with the same text find the same
        // entry when used as array indexes.
        return value.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StringVariable) {
            return ((StringVariable) o).value.equals(value);
        }
        return false;
    }
}
