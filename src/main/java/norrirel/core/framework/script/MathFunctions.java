/*
 * Builds the script's Math object: a Getter that does nothing as a value but holds 18 predefined
 * functions and 8 floating-point constants in its inherited contains map. Each function is a
 * UserFunction whose parameter Vars are also handed to a single Math term, which reads them when
 * the body Block runs. predefinedCode supplies the lists for both parameters and bodies, and
 * everything is registered once in the constructor.
 */
package norrirel.core.framework.script;

import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Const;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.FloatingPointVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

class MathFunctions extends Getter {
    /**
     * Supplies getList, which builds every parameter list and body list below.
     */
    private final PredefinedCode predefinedCode;
    
    public String getName() {
        return "Math";
    }
    
    /**
     * Assignment is ignored, so scripts cannot replace the Math object through setValue.
     */
    public void setValue(Variable v) {}
    
    /**
     * Used as a plain value, the object is script null; only its members carry meaning.
     */
    public Variable getValue() {
        return new NullVariable();
    }
    
    /**
     * Registers each function under the name its UserFunction reports, and each constant under a
     * literal key.
     */
    MathFunctions(PredefinedCode code) {
        predefinedCode = code;
        // The same Var object is both the parameter and the term's input, which is how a call's
        // argument reaches MathAbs.
        Var var = new Var("i");
        Block block = new Block(predefinedCode.getList(new Object[] { new MathAbs(var) }));
        UserFunction userfunction = new UserFunction(new IdentToken("abs"), predefinedCode.getList(new Object[] { var }), block);
        contains.put(userfunction.getName(), userfunction);
        // A fresh Var for each function means no two functions share a parameter object.
        Var arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathExp(arg) }));
        userfunction = new UserFunction(new IdentToken("exp"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathLog(arg) }));
        userfunction = new UserFunction(new IdentToken("log"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        // Two-argument functions pass i and then j to their term in that order; max, min, pow and
        // atan2 are all built this way.
        Var left = new Var("i");
        Var right = new Var("j");
        block = new Block(predefinedCode.getList(new Object[] { new MathMax(left, right) }));
        userfunction = new UserFunction(new IdentToken("max"), predefinedCode.getList(new Object[] { left, right }), block);
        contains.put(userfunction.getName(), userfunction);
        left = new Var("i");
        right = new Var("j");
        block = new Block(predefinedCode.getList(new Object[] { new MathMin(left, right) }));
        userfunction = new UserFunction(new IdentToken("min"), predefinedCode.getList(new Object[] { left, right }), block);
        contains.put(userfunction.getName(), userfunction);
        left = new Var("i");
        right = new Var("j");
        block = new Block(predefinedCode.getList(new Object[] { new MathPow(left, right) }));
        userfunction = new UserFunction(new IdentToken("pow"), predefinedCode.getList(new Object[] { left, right }), block);
        contains.put(userfunction.getName(), userfunction);
        // random declares a parameter i, but MathRandom is built without any Var, so the term does
        // not receive it.
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathRandom() }));
        userfunction = new UserFunction(new IdentToken("random"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathSqrt(arg) }));
        userfunction = new UserFunction(new IdentToken("sqrt"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathCeil(arg) }));
        userfunction = new UserFunction(new IdentToken("ceil"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathFloor(arg) }));
        userfunction = new UserFunction(new IdentToken("floor"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathRound(arg) }));
        userfunction = new UserFunction(new IdentToken("round"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathAcos(arg) }));
        userfunction = new UserFunction(new IdentToken("acos"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathAsin(arg) }));
        userfunction = new UserFunction(new IdentToken("asin"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathAtan(arg) }));
        userfunction = new UserFunction(new IdentToken("atan"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        left = new Var("i");
        right = new Var("j");
        block = new Block(predefinedCode.getList(new Object[] { new MathAtan2(left, right) }));
        userfunction = new UserFunction(new IdentToken("atan2"), predefinedCode.getList(new Object[] { left, right }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathCos(arg) }));
        userfunction = new UserFunction(new IdentToken("cos"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathSin(arg) }));
        userfunction = new UserFunction(new IdentToken("sin"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        arg = new Var("i");
        block = new Block(predefinedCode.getList(new Object[] { new MathTan(arg) }));
        userfunction = new UserFunction(new IdentToken("tan"), predefinedCode.getList(new Object[] { arg }), block);
        contains.put(userfunction.getName(), userfunction);
        // Constants are Const entries holding FloatingPointVariable values, stored under the same
        // name they are created with.
        contains.put("E", new Const("E", new FloatingPointVariable(new Double(Math.E))));
        // LN10 is ln 10, about 2.302585, and LN2 is ln 2, about 0.693147.
        contains.put("LN10", new Const("LN10", new FloatingPointVariable(new Double(Math.log(10.0)))));
        contains.put("LN2", new Const("LN2", new FloatingPointVariable(new Double(Math.log(2.0)))));
        // LOG10E is log10 e, about 0.434294.
        contains.put("LOG10E", new Const("LOG10E", new FloatingPointVariable(new Double(Math.log10(Math.E)))));
        // LOG2E is computed as ln e divided by ln 2, the change of base for log2 e, giving about
        // 1.442695.
        contains.put("LOG2E", new Const("LOG2E", new FloatingPointVariable(new Double(Math.log(Math.E) / Math.log(2.0)))));
        contains.put("PI", new Const("PI", new FloatingPointVariable(new Double(Math.PI))));
        // SQRT2 is about 1.414214, and SQRT1_2, the square root of one half, is about 0.707107.
        contains.put("SQRT2", new Const("SQRT2", new FloatingPointVariable(new Double(Math.sqrt(2.0)))));
        contains.put("SQRT1_2", new Const("SQRT1_2", new FloatingPointVariable(new Double(Math.sqrt(0.5)))));
    }
    
    /**
     * Returns this instance, so every clone shares the registered functions and constants.
     */
    public Getter clone() {
        return this;
    }
}
