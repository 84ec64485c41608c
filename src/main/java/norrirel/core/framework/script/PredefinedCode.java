/*
 * Builds, in its constructor, the list of built-in functions and objects that scripts can call,
 * and exposes it through get(). Most built-ins are a UserFunction whose parameter Vars are the
 * very objects an anonymous Term in its body reads. When the interpreter binds arguments to those
 * Vars, the Term sees them, computes a result and delivers it by throwing ReturnException. The
 * remaining entries are separate getter classes for the document, math, Date, FileReader,
 * FileWriter and Array, several of which receive this instance. Entries are added once, in a fixed
 * order.
 */
package norrirel.core.framework.script;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.ArrayObject;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaGraph;

public class PredefinedCode {

    /**
     * Built-ins in the order the constructor adds them.
     */
    private List<Getter> data = new LinkedList<>();

    /**
     * Returns the live list itself rather than a copy, so any change the caller makes affects this
     * instance.
     */
    public List<Getter> get() {
        return data;
    }

    /**
     * Copies an array into a raw LinkedList, so Terms and Vars of mixed types can be passed to the
     * Block and UserFunction constructors in one expression.
     */
    final List getList(Object objects[]) {
        List out = new LinkedList<>();
        for(Object o : objects) {
            out.add(o);
        }
        return out;
    }

    public PredefinedCode() {
        {
            final Var nameVar = new Var("i"); //graphname
            // createGraph(name) scans the MetaGraphs and returns the value of a new Graph built
            // from the first one whose name matches the argument; if none matches, it returns
            // NullVariable.
            Block body = new Block(getList(new Object[] {new Term() {

                @Override
                public Variable getValue() {
                    for(MetaGraph mg : MetaGraph.getMetaGraphs()) {
                        if(mg.getName().equals(nameVar.getValue().getStringValue())) { //metamodelname = graphname
                            Graph g = (Graph) mg.createInstance(null);
                            throw new ReturnException(g.getValue());
                        }
                    }
                    throw new ReturnException(new NullVariable());
                }

            }}));
            data.add(new UserFunction(new IdentToken("createGraph"), getList(new Object[] {nameVar}), body));
        }
        {
            final Var textVar = new Var("text");
            Block body = new Block(getList(new Object[] {new Term(){
                @Override
                public Variable getValue() {

                    // alert(text) shows the argument's string form in a message dialog over the
                    // main view and returns the same argument value.
                    Variable v = textVar.getValue();

                    JOptionPane.showMessageDialog(BaseView.getInstance(), v.getStringValue());
                    throw new ReturnException(v);
                }

            }}));
            data.add(new UserFunction(new IdentToken("alert"), getList(new Object[] {textVar}), body));
        }
        {
            final Var textVar = new Var("text");
            final Var valueVar = new Var("value");

            Block body = new Block(getList(new Object[] {new Term(){
                @Override
                public Variable getValue() {
                    Variable v = textVar.getValue();

                    // prompt(text, value) uses the second argument as the prefilled answer; Swing
                    // returns null when the dialog is cancelled, and that null is wrapped
                    // unchanged in the StringVariable.
                    String out = JOptionPane.showInputDialog(BaseView.getInstance(), v.getStringValue(), valueVar.getValue().getStringValue());
                    throw new ReturnException(new StringVariable(out));
                }

            }}));
            data.add(new UserFunction(new IdentToken("prompt"), getList(new Object[] {textVar, valueVar}), body));
        }
        {
            final Var textVar = new Var("text");
            Block body = new Block(getList(new Object[] {new Term(){

                @Override
                public Variable getValue() {
                    Variable v = textVar.getValue();
                    // Only the Yes button gives true; No or closing the dialog gives false.
                    int out = JOptionPane.showConfirmDialog(BaseView.getInstance(), v.getStringValue(), "Confirm", JOptionPane.YES_NO_OPTION);
                    throw new ReturnException(new BooleanVariable(out == JOptionPane.YES_OPTION));
                }
            }}));

            data.add(new UserFunction(new IdentToken("confirm"), getList(new Object[] {textVar}), body));
        }
        {
            final Var textVar = new Var("text");
            Block body = new Block(getList(new Object[] {new Term(){
                @Override
                public Variable getValue() {
                    // isNaN converts the argument with getDoubleValue and tests that double, so
                    // the conversion decides what counts as NaN.
                    throw new ReturnException(new BooleanVariable(Double.isNaN(textVar.getValue().getDoubleValue())));
                }
            }}));
            data.add(new UserFunction(new IdentToken("isNaN"), getList(new Object[]{textVar}), body));
        }
        {
            final Var textVar = new Var("text");
            Block body = new Block(getList(new Object[] {new Term(){
                @Override
                public Variable getValue() {
                    // Only the two infinities give false; NaN gives true because both equality
                    // tests against NaN are false.
                    throw new ReturnException(new BooleanVariable(!(
                            textVar.getValue().getDoubleValue() == Double.NEGATIVE_INFINITY ||
                                    textVar.getValue().getDoubleValue() == Double.POSITIVE_INFINITY)));
                }
            }}));
            data.add(new UserFunction(new IdentToken("isFinite"), getList(new Object[]{textVar}), body));
        }
        {
            final Var textVar = new Var("text");
            Block body = new Block(getList(new Object[] {new Term(){
                @Override
                public Variable getValue() {
                    // parseFloat relies on getDoubleValue for the conversion and always wraps the
                    // result as a FloatingPointVariable.
                    throw new ReturnException(new FloatingPointVariable(new Double(textVar.getValue().getDoubleValue())));
                }
            }}));
            data.add(new UserFunction(new IdentToken("parseFloat"), getList(new Object[]{textVar}), body));
        }
        {
            final Var textVar = new Var("text");
            final Var baseVar = new Var("base");

            Block body = new Block(getList(new Object[] {new Term(){
                @Override
                public Variable getValue() {
                    // The ReturnException is built inside the try but thrown after it, so the
                    // catch-all covers only conversion errors; any such error makes the result 0.
                    ReturnException re = null;
                    try {
                        // Without a base, the argument's own integer conversion is used; with a
                        // base, Integer.parseInt reads the text in that radix, so "ff" with 16
                        // gives 255 while "zz" with 10 fails and yields 0.
                        if(baseVar.getValue() instanceof NullVariable) //no base given
                            re = new ReturnException(new IntegerVariable(textVar.getValue().getIntegerValue()));
                        else
                            re = new ReturnException(new IntegerVariable(Integer.parseInt(textVar.getValue().getStringValue(), baseVar.getValue().getIntegerValue())));
                    } catch(Exception e) {
                        throw new ReturnException(new IntegerVariable(0));
                    }
                    throw re;
                }
            }}));
            data.add(new UserFunction(new IdentToken("parseInt"), getList(new Object[]{textVar, baseVar}), body));
        }
        // The next entries are separate getter classes, each given this instance.
        data.add(new DocumentGetter(this));
        data.add(new MathFunctions(this));
        // Date is registered with no parameters, and its body is a single DateConstructor term.
        data.add(new CopyableUserFunction(new IdentToken("Date"), new LinkedList<>(), new Block(getList(new Object[] {new DateConstructor(this)} ))));


        {
            final Var filenameVar = new Var("filename");
            // FileReader, like FileWriter below, takes one filename parameter that is shared with
            // its constructor term, following the same Var-sharing pattern as the functions above.
            data.add(new CopyableUserFunction(new IdentToken("FileReader"), getList(new Object[] {filenameVar} ), new Block(getList(new Object[] {new FileReaderConstructor(this, filenameVar)} ))));
        }

        {
            final Var filenameVar = new Var("filename");
            data.add(new CopyableUserFunction(new IdentToken("FileWriter"), getList(new Object[] {filenameVar} ), new Block(getList(new Object[] {new FileWriterConstructor(this, filenameVar)} ))));
        }
        // Array is registered with no parameters and an empty body.
        data.add(new ArrayObject(new IdentToken("Array"), new LinkedList<>(), new Block(new LinkedList<>())));
    }
}
