/*
 * A recursive-descent parser that turns the token list of a LexicalAnalyzer into a Block of
 * executable Term objects, resolving each identifier against a stack of scopes while it parses.
 * All parse methods share one token cursor, la: each starts on the first token of its construct
 * and advances past what it reads, except that the const and var lists and arrayLiteral stop on
 * their closing token for the caller to skip. The constructor parses the whole input at once,
 * after codeBase has put a built-in eval function and the getters of PredefinedCode into the
 * outermost scope. Declarations add names to the innermost scope, while block, for, function and
 * catch push and pop scopes around their bodies. evalCode and eval later parse script text against
 * the same scopes, swapping in a new cursor while they run.
 */
package norrirel.core.framework.script;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import norrirel.core.framework.script.exceptions.ParserException;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Assign;
import norrirel.core.framework.script.functions.BasicOperation;
import norrirel.core.framework.script.functions.BinaryAnd;
import norrirel.core.framework.script.functions.BinaryOr;
import norrirel.core.framework.script.functions.BinaryXor;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Brackets;
import norrirel.core.framework.script.functions.Break;
import norrirel.core.framework.script.functions.Call;
import norrirel.core.framework.script.functions.Compare;
import norrirel.core.framework.script.functions.Const;
import norrirel.core.framework.script.functions.Constant;
import norrirel.core.framework.script.functions.Continue;
import norrirel.core.framework.script.functions.Do;
import norrirel.core.framework.script.functions.For;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.GetterArray;
import norrirel.core.framework.script.functions.GetterFunction;
import norrirel.core.framework.script.functions.GetterResult;
import norrirel.core.framework.script.functions.If;
import norrirel.core.framework.script.functions.IncDec;
import norrirel.core.framework.script.functions.LogicalAnd;
import norrirel.core.framework.script.functions.LogicalOr;
import norrirel.core.framework.script.functions.Return;
import norrirel.core.framework.script.functions.Shifter;
import norrirel.core.framework.script.functions.Switch;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.TernalOperator;
import norrirel.core.framework.script.functions.Throw;
import norrirel.core.framework.script.functions.TryCatch;
import norrirel.core.framework.script.functions.Unary;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.functions.VarDef;
import norrirel.core.framework.script.functions.While;
import norrirel.core.framework.script.io.TextInputStream;
import norrirel.core.framework.script.tokens.AddAssignToken;
import norrirel.core.framework.script.tokens.AritmeticalShiftLeftAssignToken;
import norrirel.core.framework.script.tokens.AritmeticalShiftLeftToken;
import norrirel.core.framework.script.tokens.AritmeticalShiftRightAssignToken;
import norrirel.core.framework.script.tokens.AritmeticalShiftRightToken;
import norrirel.core.framework.script.tokens.AssignToken;
import norrirel.core.framework.script.tokens.AssignedOperatorToken;
import norrirel.core.framework.script.tokens.BinaryAndAssignToken;
import norrirel.core.framework.script.tokens.BinaryAndToken;
import norrirel.core.framework.script.tokens.BinaryOrAssignToken;
import norrirel.core.framework.script.tokens.BinaryOrToken;
import norrirel.core.framework.script.tokens.BinaryXorAssignToken;
import norrirel.core.framework.script.tokens.BinaryXorToken;
import norrirel.core.framework.script.tokens.BreakToken;
import norrirel.core.framework.script.tokens.CaseToken;
import norrirel.core.framework.script.tokens.CatchToken;
import norrirel.core.framework.script.tokens.CloseBracketToken;
import norrirel.core.framework.script.tokens.CloseCurlyBracketToken;
import norrirel.core.framework.script.tokens.CloseSquareBracketToken;
import norrirel.core.framework.script.tokens.ColonToken;
import norrirel.core.framework.script.tokens.CommaToken;
import norrirel.core.framework.script.tokens.ConstToken;
import norrirel.core.framework.script.tokens.ContinueToken;
import norrirel.core.framework.script.tokens.DecrementToken;
import norrirel.core.framework.script.tokens.DefaultToken;
import norrirel.core.framework.script.tokens.DivAssignToken;
import norrirel.core.framework.script.tokens.DivToken;
import norrirel.core.framework.script.tokens.DoToken;
import norrirel.core.framework.script.tokens.ElseToken;
import norrirel.core.framework.script.tokens.EqualToken;
import norrirel.core.framework.script.tokens.FinallyToken;
import norrirel.core.framework.script.tokens.ForToken;
import norrirel.core.framework.script.tokens.FunctionToken;
import norrirel.core.framework.script.tokens.GreatherOrEqualToken;
import norrirel.core.framework.script.tokens.GreatherToken;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.tokens.IfToken;
import norrirel.core.framework.script.tokens.IncrementToken;
import norrirel.core.framework.script.tokens.LessOrEqualToken;
import norrirel.core.framework.script.tokens.LessToken;
import norrirel.core.framework.script.tokens.LogicalAndToken;
import norrirel.core.framework.script.tokens.LogicalOrToken;
import norrirel.core.framework.script.tokens.LogicalShiftRightAssignToken;
import norrirel.core.framework.script.tokens.LogicalShiftRightToken;
import norrirel.core.framework.script.tokens.MinusToken;
import norrirel.core.framework.script.tokens.ModAssignToken;
import norrirel.core.framework.script.tokens.ModToken;
import norrirel.core.framework.script.tokens.MulAssignToken;
import norrirel.core.framework.script.tokens.MulToken;
import norrirel.core.framework.script.tokens.NegToken;
import norrirel.core.framework.script.tokens.NewToken;
import norrirel.core.framework.script.tokens.NotEqualToken;
import norrirel.core.framework.script.tokens.NotToken;
import norrirel.core.framework.script.tokens.NoteToken;
import norrirel.core.framework.script.tokens.OpenBracketToken;
import norrirel.core.framework.script.tokens.OpenCurlyBracketToken;
import norrirel.core.framework.script.tokens.OpenSquareBracketToken;
import norrirel.core.framework.script.tokens.PlusToken;
import norrirel.core.framework.script.tokens.PointToken;
import norrirel.core.framework.script.tokens.QueryToken;
import norrirel.core.framework.script.tokens.ReturnToken;
import norrirel.core.framework.script.tokens.SemiColonToken;
import norrirel.core.framework.script.tokens.SpaceToken;
import norrirel.core.framework.script.tokens.SubAssignToken;
import norrirel.core.framework.script.tokens.SwitchToken;
import norrirel.core.framework.script.tokens.ThisToken;
import norrirel.core.framework.script.tokens.ThrowToken;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.tokens.TryToken;
import norrirel.core.framework.script.tokens.ValueToken;
import norrirel.core.framework.script.tokens.VarToken;
import norrirel.core.framework.script.tokens.WhileToken;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.BooleanVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;

/**
 * Builds a tree of terms from the tokens of a lexical analyzer.
*/
public class SemanticAnalyzer {

    /**
     * Shared token cursor. Every parse method reads la.getCurrent() as the token it must handle
     * next and calls getNext() to move on; evalCode swaps in a new cursor and restores this one
     * afterwards.
     */
    private LexicalAnalyzerFilter la;
    /**
     * Fallback that getGetter returns for a single name found in no scope, so an unknown plain
     * identifier parses as this one Var instead of failing; codeBase also makes it the initial
     * this.
     */
    private Var defVar;
    /**
     * Names are inserted at index 0 of a scope, so within one scope the latest declaration of a
     * name is found first.
     */
    private Stack<List<Getter>> registred; // scopes of declared names, innermost on top
    /**
     * Package-visible so ThisGetter can read it at evaluation time; setThis replaces it, but never
     * with null.
     */
    Getter thisGetter;
    /**
     * Block parsed by the constructor and returned by getCode; evalCode assigns it while parsing
     * and then puts the previous block back.
     */
    private Block code;

    /**
     * Resolves a dotted name such as a.b.c. The first part is searched from the innermost scope
     * outwards and, inside each scope, from the front of the list, so the nearest and latest
     * declaration wins. A single name yields the match itself, or defVar when nothing matches. A
     * longer name yields a new Getter: with a found, the rest b.c is resolved against a on each
     * access; with a unknown, the whole list a.b.c is kept and the base is null.
     */
    private Getter getGetter(List<Token> idents) {
        Getter search = null;
        for (int i = registred.size() - 1; i >= 0; i--) {
            for (Getter g : registred.get(i)) {
                if (g.getName().equals(idents.get(0).toString())) {
                    search = g;
                    break;
                }
            }
            if (search != null) {
                break;
            }
        }
        if (idents.size() == 1) {
            if (search == null) {
                return defVar;
            } else {
                return search;
            }
        }
        final Getter base = search;
        final List<Token> identsNew;
        if (base == null) {
            identsNew = idents;
        } else {
            identsNew = idents.subList(1, idents.size());
        }
        // The lookup of the remaining names is put off until getValue or setValue, so a.b follows
        // whatever a holds at that moment, not at parse time.
        return new Getter(base, identsNew) {

            @Override
            public String getName() {
                return "";
            }

            @Override
            public void setValue(Variable value) {
                getGetter().setValue(value);
            }

            @Override
            public Variable getValue() {
                return getGetter().getValue();
            }

            @Override
            public Getter getGetter() {
                // For a Var base the variable's current value is taken and the remaining names are
                // resolved inside it; an unset variable gives a NullVariable instead of an
                // exception.
                if (base instanceof Var) {
                    Getter getter = ((Var) base).getValue();
                    if (getter == null) {
                        return new NullVariable();
                    }
                    return getter.getGetter(this.idents);
                } else {
                    // Any other base, null included, falls back to the superclass implementation.
                    return super.getGetter();
                }
            }

            // Cloning returns this same object, so copies made for separate evaluations share it.
            @Override
            public Getter clone() {
                return this;
            }

        };
    }

    /**
     * A null argument is ignored and the previous this stays in place.
     */
    public void setThis(Getter thisGetter) {
        if (thisGetter != null) {
            this.thisGetter = thisGetter;
        }
    }

    public Getter getThis() {
        return thisGetter;
    }

    /**
     * Copies an array into a new mutable LinkedList, used to build the statement and parameter
     * lists for Block and UserFunction.
     */
    private List getList(Object[] objects) {
        List out = new LinkedList();
        for (Object o : objects) {
            out.add(o);
        }
        return out;
    }

    /**
     * All parsing happens here: one getNext puts the cursor on the first token that is not a note
     * or space, then codeBase sets up the global scope and parses the program, so syntax errors
     * come out of the constructor as ParserException.
     */
    public SemanticAnalyzer(LexicalAnalyzer lexicalAnalyzer) {
        la = new LexicalAnalyzerFilter(lexicalAnalyzer);
        la.getNext();
        code = codeBase();
    }

    public Term getCode() {
        return code;
    }

    private Block codeBase() {
        // Fresh state for each parse: the fallback Var, a scope stack holding only the global
        // scope, and that Var as this.
        defVar = new Var("");
        registred = new Stack();
        registred.add(new LinkedList());
        setThis(defVar);
        // Built-in eval with parameter i: its body is a single Term that parses and runs the
        // string value of i through eval and hands the result out by throwing ReturnException.
        final Var var = new Var("i");
        Block block = new Block(getList(new Object[]{
                    new Term() {

                        @Override
                        public Variable getValue() {
                            throw new ReturnException(SemanticAnalyzer.this.eval(var.getValue().getStringValue()));
                        }
                    }
                }));
        // eval goes into the global scope before the predefined getters, so it is found first
        // among them; names that scripts declare later are inserted at the front and shadow both.
        registred.peek().add(new UserFunction(new IdentToken("eval"), getList(new Object[]{var}), block));
        PredefinedCode predefinedCode = new PredefinedCode();
        for (Getter g : predefinedCode.get()) {
            registred.peek().add(g);
        }
        return code();
    }

    /**
     * Top-level loop that runs until the current token is null, the end of the input. const and
     * function declarations only register names and add nothing to the returned Block; every other
     * statement is appended in source order.
     */
    private Block code() {
        Block out = new Block(new LinkedList());
        while (true) {
            if (la.getCurrent() instanceof ConstToken) {
                const1();
                // const1 stops on the terminating semicolon, which is skipped here.
                la.getNext();
            } else if (la.getCurrent() instanceof FunctionToken) {
                function();
            } else if (la.getCurrent() == null) {
                return out;
            } else {
                Term cmd = command();
                out.addParam(cmd);
            }
        }
    }

    /**
     * Parses const name = expr, name = expr ... with the cursor on const. Each value is computed
     * once, during parsing, by calling getValue on the term, so the initializer runs at that
     * moment with whatever values exist then. Each Const is put at the front of the innermost
     * scope before the next one is read, so in const a = 1, b = a + 1; the name a in the second
     * initializer already refers to the first constant, giving b the value 2.
     */
    private List<Const> const1() {
        if (!(la.getNext() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        Token ident = la.getCurrent();
        if (!(la.getNext() instanceof AssignToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol =");
        }
        la.getNext();
        List<Const> out = new LinkedList();
        Const c = new Const(ident.toString(), term().getValue());
        registred.peek().add(0, c);
        out.add(c);

        out.addAll(const2());
        return out;
    }

    /**
     * Tail of the const list: returns an empty list on ; without consuming it, otherwise requires
     * , then name = expr and recurses once per further constant.
     */
    private List<Const> const2() {
        if (!(la.getCurrent() instanceof CommaToken)) {
            if (la.getCurrent() instanceof SemiColonToken) {
                return new LinkedList();
            }
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol , nebo ;");
        }
        if (!(la.getNext() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        Token ident = la.getCurrent();
        if (!(la.getNext() instanceof AssignToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol =");
        }
        la.getNext();
        List<Const> out = new LinkedList();
        Const c = new Const(ident.toString(), term().getValue());
        registred.peek().add(0, c);
        out.add(c);

        out.addAll(const2());
        return out;
    }

    /**
     * Parses var a = expr, b, ... with the cursor on var. Each Var is registered before its
     * initializer is parsed, so the declared name used inside its own initializer resolves to the
     * new variable, not an outer one. The list stops on ; without consuming it; command and for1
     * skip it.
     */
    private List<VarDef> var() {
        la.getNext();
        if (!(la.getCurrent() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        Token ident = la.getCurrent();
        List<VarDef> out = new LinkedList();
        Var var = new Var(ident.toString());
        VarDef varDef = new VarDef(var);
        out.add(varDef);
        registred.peek().add(0, var);
        la.getNext();
        if (la.getCurrent() instanceof AssignToken) {
            la.getNext();
            // The initializer is optional; without = the VarDef gets no term.
            varDef.setTerm(term());
        }
        out.addAll(var2());
        return out;
    }

    /**
     * Same rules as var for each further , name or , name = expr item; returns an empty list when
     * the current token is ;.
     */
    private List<VarDef> var2() {
        if (!(la.getCurrent() instanceof CommaToken)) {
            if (la.getCurrent() instanceof SemiColonToken) {
                return new LinkedList();
            }
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol , nebo ;");
        }
        if (!(la.getNext() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        Token ident = la.getCurrent();
        List<VarDef> out = new LinkedList();
        Var var = new Var(ident.toString());
        VarDef varDef = new VarDef(var);
        out.add(varDef);
        registred.peek().add(0, var);
        la.getNext();
        if (la.getCurrent() instanceof AssignToken) {
            la.getNext();
            varDef.setTerm(term());
        }
        out.addAll(var2());
        return out;
    }

    /**
     * Parses function name(params) { body } with the cursor on function. The UserFunction is
     * registered first, holding an empty Block that the body is added to once parsed, so the body
     * can refer to the function by its own name. Only the name is registered in the enclosing
     * scope; the parameters go into the scope pushed below.
     */
    private UserFunction function() {
        la.getNext();
        if (!(la.getCurrent() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        IdentToken name = (IdentToken) la.getCurrent();
        List<Var> params = new LinkedList();

        Block block = new Block(new LinkedList());
        UserFunction userFunction = new UserFunction(name, params, block);
        userFunction.setSemanticAnalyzer(this);
        registred.peek().add(0, userFunction);
        // the parameters get a scope of their own, dropped after the body
        registred.push(new LinkedList());
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();

        params.addAll(functionParam());
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        // block() pushes one more scope for the body's declarations and pops it again, leaving the
        // parameter scope for the pop that follows.
        block.addParam(block());
        registred.pop();
        return userFunction;
    }

    /**
     * Parameters are added to the scope that function() opens for them; the body's block() opens
     * its own scope on top of that.
     */
    private List<Var> functionParam() {
        // Returns an empty list for (), otherwise the first name plus the rest from
        // functionParam2, with the cursor left on ). For (a, b) the scope list becomes [b, a],
        // since each name is inserted at the front.
        List<Var> out = new LinkedList();
        if (la.getCurrent() instanceof CloseBracketToken) {
            return out;
        }
        if (!(la.getCurrent() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor nebo symbol )");
        }
        Var var = new Var(la.getCurrent().toString());
        registred.peek().add(0, var);
        out.add(var);
        la.getNext();
        out.addAll(functionParam2());
        return out;
    }

    /**
     * Each further parameter must follow a comma, so (a b) raises a ParserException on b.
     */
    private List<Var> functionParam2() {
        List<Var> out = new LinkedList();
        if (la.getCurrent() instanceof CloseBracketToken) {
            return out;
        }
        if (!(la.getCurrent() instanceof CommaToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ) nebo ,");
        }
        la.getNext();
        if (!(la.getCurrent() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        Var var = new Var(la.getCurrent().toString());
        registred.peek().add(0, var);
        out.add(var);
        la.getNext();
        out.addAll(functionParam2());
        return out;
    }

    /**
     * An empty statement gives an empty Block.
     */
    private Term command() {
        // Dispatches on the current token to the statement parsers; anything that starts no known
        // statement is read as an expression that must end in ;, which is consumed.
        Term out;
        Token token = la.getCurrent();
        if (token instanceof SemiColonToken) {
            la.getNext();
            return new Block(new LinkedList());
        }
        if (token instanceof OpenCurlyBracketToken) {
            return block();
        }
        if (token instanceof IfToken) {
            return if1();
        }
        if (token instanceof ForToken) {
            return for1();
        }
        if (token instanceof WhileToken) {
            return while1();
        }
        if (token instanceof DoToken) {
            return do1();
        }

        if (token instanceof ReturnToken) {
            return return1();
        }
        if (token instanceof BreakToken) {
            return break1();
        }
        if (token instanceof ContinueToken) {
            return continue1();
        }
        if (token instanceof SwitchToken) {
            return switch1();
        }


        // var() leaves the cursor on ;, skipped here; the VarDef list is wrapped in one Block so
        // the statement is a single Term.
        if (la.getCurrent() instanceof VarToken) {
            out = new Block((List) var());
            la.getNext();
            return out;
        }
        if (la.getCurrent() instanceof TryToken) {
            return try1();
        }
        if (la.getCurrent() instanceof ThrowToken) {
            return throw1();
        }
        Term term = term();
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
        }
        la.getNext();
        if (term != null) {
            return term;
        }
        if (la.getCurrent() == null) {
            return null;
        }
        throw new ParserException(la.getCurrent(), "neo\u010dek\u00e1van\u00fd symbol");
    }

    /**
     * Parses { statements } with the cursor on {, inside a scope of its own, so names declared
     * inside are not visible after the closing }. The } is consumed before the scope is popped.
     */
    private Block block() {
        registred.push(new LinkedList());
        la.getNext();
        List<Term> out = new LinkedList();
        Token token;
        do {
            token = la.getCurrent();
            if (token instanceof CloseCurlyBracketToken) {
                la.getNext();
                break;
            }
            out.add(command());
        } while (token != null);
        registred.pop();
        return new Block(out);
    }

    /**
     * An else binds to the nearest if: the then-branch is parsed by command first, and an if
     * nested there takes any else that follows it. Without else the If gets two terms, with else
     * three.
     */
    private Term if1() {
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();
        Term term = term();
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        Term partTrue = command();
        Term partFalse = null;
        if (la.getCurrent() instanceof ElseToken) {
            la.getNext();
            partFalse = command();
            return new If(new Term[]{term, partTrue, partFalse});
        }
        return new If(new Term[]{term, partTrue});

    }

    /**
     * Header and body share one scope, so a var declared in the initializer is visible in the
     * condition, update and body but not after the loop. The syntax checks made here pop that
     * scope before throwing, keeping the stack depth unchanged.
     */
    private Term for1() {
        registred.push(new LinkedList());
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            registred.pop();
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();
        Term term1;
        // An empty initializer becomes an empty Block; a var declaration becomes a Block of
        // VarDefs.
        if (la.getCurrent() instanceof SemiColonToken) {
            term1 = new Block(new LinkedList());
        } else
        if (la.getCurrent() instanceof VarToken) {
            term1 = new Block((List) var());
        }
        else {
            term1 = term();
        }
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            registred.pop();
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
        }
        la.getNext();
        
        Term term2;
        // An empty condition, as in for (;;), becomes the constant true, so the condition always
        // holds.
        if (la.getCurrent() instanceof SemiColonToken) {
            term2 = new Constant(new BooleanVariable(true));
        } else {
            term2 = term();
        }
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            registred.pop();
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
        }
        la.getNext();
        Term term3;
        // An empty update becomes an empty Block. The For term is built as [init, condition,
        // update, body].
        if (la.getCurrent() instanceof CloseBracketToken) {
            term3 = new Block(new LinkedList());
        } else {
            term3 = term();
        }
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            registred.pop();
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        Term cmd = command();
        registred.pop();
        return new For(new Term[]{term1, term2, term3, cmd});
    }

    /**
     * Builds While as [condition, body]; the body is any single statement, an empty ; included.
     */
    private Term while1() {
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();
        Term term = term();
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        Term cmd = command();
        return new While(new Term[]{term, cmd});
    }

    /**
     * Parses do statement while (cond); with the final semicolon required, and builds Do as [body,
     * condition], body first as in the source.
     */
    private Term do1() {
        la.getNext();
        Term cmd = command();
        if (!(la.getCurrent() instanceof WhileToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1no kl\u00ed\u010dov\u00e9 slovo while");
        }
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();
        Term term = term();
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
        }
        la.getNext();
        return new Do(new Term[]{cmd, term});
    }

    /**
     * return; gives a Return with no term, return expr; gives a Return holding that term; both
     * forms consume the semicolon.
     */
    private Term return1() {
        la.getNext();
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            Term term = term();
            if (!(la.getCurrent() instanceof SemiColonToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
            }
            la.getNext();
            return new Return(term);
        }
        la.getNext();
        return new Return();
    }

    /**
     * Accepts only break; as a whole and consumes the semicolon.
     */
    private Term break1() {
        la.getNext();
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
        }
        la.getNext();
        return new Break();
    }

    /**
     * Same form as break1, for continue;.
     */
    private Term continue1() {
        la.getNext();
        if (!(la.getCurrent() instanceof SemiColonToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ;");
        }
        la.getNext();
        return new Continue();
    }

    /**
     * Parses switch (expr) { case literal: statements ... default: statements }. Labels must be
     * single literal tokens, not expressions. A case collects statements until the next case,
     * default or }, and the finished case is handed to the Switch at each of those points. A
     * default ends the case loop and its statements run to the closing }, so a case after default
     * is not accepted; it fails as an expression.
     */
    private Term switch1() {
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();
        Switch out = new Switch(term());
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        if (!(la.getCurrent() instanceof OpenCurlyBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol {");
        }
        la.getNext();
        // cmds stays null until the first case, which is how statements before any case are
        // rejected below; value is null while no case is pending.
        List<Term> cmds = null;
        ValueToken value = null;
        while (true) {


            if (la.getCurrent() instanceof CloseCurlyBracketToken) {
                if (value != null) {
                    out.add(value, cmds);
                }
                break;
            } else if (la.getCurrent() instanceof CaseToken) {
                la.getNext();
                if (value != null) {
                    out.add(value, cmds);
                }
                if (!(la.getCurrent() instanceof ValueToken)) {
                    throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n liter\u00e1l");
                }
                value = (ValueToken) la.getCurrent();
                cmds = new LinkedList();
                la.getNext();
                if (!(la.getCurrent() instanceof ColonToken)) {
                    throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol :");
                }
                la.getNext();
                continue;
            } else if (la.getCurrent() instanceof DefaultToken) {
                if (value != null) {
                    out.add(value, cmds);
                }
                break;
            } else if (cmds == null) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol case");
            } else {
                cmds.add(command());
            }




        }
        // def is filled only when a default label was seen; without default, setDefault is never
        // called.
        List<Term> def = new LinkedList();
        if (la.getCurrent() instanceof DefaultToken) {
            la.getNext();
            if (!(la.getCurrent() instanceof ColonToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol :");
            }
            la.getNext();
            // The default statements stop at } or at the end of the tokens; the check after the
            // loop then requires }.
            while (!(la.getCurrent() instanceof CloseCurlyBracketToken) && la.getCurrent() != null) {
                def.add(command());
            }
            out.setDefault(new Block(def));
        }
        if (!(la.getCurrent() instanceof CloseCurlyBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol }");
        }

        la.getNext();


        return out;
    }

    /**
     * Parses try { } catch (name) { } with an optional finally { }. The catch variable lives in a
     * scope pushed just before it is registered and popped after the catch block, so only the
     * catch block sees it; the try and finally blocks get only the scopes their block() calls
     * push.
     */
    private Term try1() {
        la.getNext();
        Block tryBlock = block();
        if (!(la.getCurrent() instanceof CatchToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1no kl\u00ed\u010dov\u00e9 slovo catch");
        }
        la.getNext();
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();
        if (!(la.getCurrent() instanceof IdentToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
        }
        registred.push(new LinkedList());
        IdentToken ident = (IdentToken) la.getCurrent();
        Var var = new Var(ident.toString());
        registred.peek().add(0, var);
        la.getNext();
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        Block catchBlock = block();
        registred.pop();
        if (!(la.getCurrent() instanceof FinallyToken)) {
            return new TryCatch(tryBlock, var, catchBlock);
        }
        la.getNext();
        return new TryCatch(tryBlock, var, catchBlock, block());
    }

    /**
     * The thrown expression is read by term; a following ; is left for the next command(), where
     * it parses as an empty statement, so throw x; yields a Throw and an empty Block.
     */
    private Term throw1() {
        la.getNext();
        Term term = term();
        return new Throw(term);
    }

    /**
     * Entry point for any expression. A leading [ parses an array literal and consumes its closing
     * ], and the literal is returned as it is, with no operators applied after it. Anything else
     * goes down the precedence chain from logicalOr, and a following ? makes the result the
     * condition of a conditional.
     */
    private Term term() {
        if(la.getCurrent() instanceof OpenSquareBracketToken)
        {
            Term out = arrayLiteral();
            if(!(la.getCurrent() instanceof CloseSquareBracketToken))
            {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ]");
            }
            la.getNext();
            return out;
        }
        Term left = logicalOr();
        Term rest = conditionalRest(left);
        return rest == null ? left : rest;
    }

    /**
     * Both branches are full terms, so a ? b : c ? d : e nests to the right as a ? b : (c ? d :
     * e). Returns null when no ? follows, so term keeps the left side unchanged.
     */
    private Term conditionalRest(Term condition) {
        if (la.getCurrent() instanceof QueryToken) {
            la.getNext();
            Term termTrue = term();
            if (!(la.getCurrent() instanceof ColonToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol :");
            }
            la.getNext();
            Term termFalse = term();
            return new TernalOperator(new Term[]{condition, termTrue, termFalse});
        }
        return null;
    }

    /**
     * Precedence chain, from loosest to tightest: ?:, ||, &&, |, ^, &, == and !=, the relational
     * operators, the shifts, + and -, *, / and %, the unary operators, then primaries. Each
     * level folds to the left through its Rest method: a - b - c is built as (a - b) - c.
     */
    private Term logicalOr() {
        Term left = logicalAnd();
        Term rest = logicalOrRest(left);
        return rest == null ? left : rest;
    }

    /**
     * Each Rest method returns null when its operator does not follow, else wraps left with the
     * next operand and recurses with the new node as left. For a || b || c this gives LogicalOr(a,
     * b) first, then LogicalOr(LogicalOr(a, b), c).
     */
    private Term logicalOrRest(Term left) {
        if (la.getCurrent() instanceof LogicalOrToken) {
            la.getNext();
            Term out = new LogicalOr(new Term[]{left, logicalAnd()});
            Term rest = logicalOrRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term logicalAnd() {
        Term left = bitwiseOr();
        Term rest = logicalAndRest(left);
        return rest == null ? left : rest;
    }

    private Term logicalAndRest(Term left) {
        if (la.getCurrent() instanceof LogicalAndToken) {
            la.getNext();
            Term out = new LogicalAnd(new Term[]{left, bitwiseOr()});
            Term rest = logicalAndRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term bitwiseOr() {
        Term left = bitwiseXor();
        Term rest = bitwiseOrRest(left);
        return rest == null ? left : rest;
    }

    private Term bitwiseOrRest(Term left) {
        if (la.getCurrent() instanceof BinaryOrToken) {
            la.getNext();
            Term out = new BinaryOr(new Term[]{left, bitwiseXor()});
            Term rest = bitwiseOrRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term bitwiseXor() {
        Term left = bitwiseAnd();
        Term rest = bitwiseXorRest(left);
        return rest == null ? left : rest;
    }

    private Term bitwiseXorRest(Term left) {
        if (la.getCurrent() instanceof BinaryXorToken) {
            la.getNext();
            Term out = new BinaryXor(new Term[]{left, bitwiseAnd()});
            Term rest = bitwiseXorRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term bitwiseAnd() {
        Term left = equality();
        Term rest = bitwiseAndRest(left);
        return rest == null ? left : rest;
    }

    private Term bitwiseAndRest(Term left) {
        if (la.getCurrent() instanceof BinaryAndToken) {
            la.getNext();
            Term out = new BinaryAnd(new Term[]{left, equality()});
            Term rest = bitwiseAndRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term equality() {
        Term left = relational();
        Term rest = equalityRest(left);
        return rest == null ? left : rest;
    }

    /**
     * The operator token itself is stored in the Compare, which is how == is told from !=; the
     * relational level below reuses Compare the same way.
     */
    private Term equalityRest(Term left) {
        Token token = la.getCurrent();
        if (token instanceof EqualToken || token instanceof NotEqualToken) {
            la.getNext();
            Term out = new Compare(token, new Term[]{left, relational()});
            Term rest = equalityRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term relational() {
        Term left = shift();
        Term rest = relationalRest(left);
        return rest == null ? left : rest;
    }

    /**
     * Chains such as a < b < c are accepted and build Compare(Compare(a, b), c).
     */
    private Term relationalRest(Term left) {
        Token token = la.getCurrent();
        if (token instanceof LessToken || token instanceof LessOrEqualToken
                || token instanceof GreatherToken || token instanceof GreatherOrEqualToken) {
            la.getNext();
            Term out = new Compare(token, new Term[]{left, shift()});
            Term rest = relationalRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term shift() {
        Term left = additive();
        Term rest = shiftRest(left);
        return rest == null ? left : rest;
    }

    /**
     * Shifter receives the token, which tells the two arithmetic shifts from the logical right
     * shift.
     */
    private Term shiftRest(Term left) {
        Token token = la.getCurrent();
        if (token instanceof AritmeticalShiftLeftToken || token instanceof AritmeticalShiftRightToken
                || token instanceof LogicalShiftRightToken) {
            la.getNext();
            Term out = new Shifter(token, new Term[]{left, additive()});
            Term rest = shiftRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term additive() {
        Term left = multiplicative();
        Term rest = additiveRest(left);
        return rest == null ? left : rest;
    }

    /**
     * BasicOperation carries the token; multiplicativeRest reuses it for *, / and % one level
     * tighter, so a + b * c builds BasicOperation(+, [a, BasicOperation(*, [b, c])]).
     */
    private Term additiveRest(Term left) {
        Token token = la.getCurrent();
        if (token instanceof PlusToken || token instanceof MinusToken) {
            la.getNext();
            Term out = new BasicOperation(token, new Term[]{left, multiplicative()});
            Term rest = additiveRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    private Term multiplicative() {
        Term left = unary();
        Term rest = multiplicativeRest(left);
        return rest == null ? left : rest;
    }

    private Term multiplicativeRest(Term left) {
        Token token = la.getCurrent();
        if (token instanceof MulToken || token instanceof DivToken || token instanceof ModToken) {
            la.getNext();
            Term out = new BasicOperation(token, new Term[]{left, unary()});
            Term rest = multiplicativeRest(out);
            return rest == null ? out : rest;
        }
        return null;
    }

    /**
     * The operand of a unary operator is read by primary, so -a * b means (-a) * b. A second unary
     * sign directly after the first, as in - -a, is not a valid primary and is rejected.
     */
    private Term unary() {
        Token token = la.getCurrent();
        if (token instanceof MinusToken || token instanceof NegToken || token instanceof NotToken) {
            la.getNext();
            return new Unary(token, new Term[]{primary()});
        }
        // Prefix ++ and -- need an operand that is a Getter; any other operand raises a
        // ParserException. The flag true here, against false in postfix, tells the prefix form
        // from the postfix one.
        if (token instanceof IncrementToken || token instanceof DecrementToken) {
            la.getNext();
            Term operand = primary();
            if (operand instanceof Getter) {
                return new IncDec((Getter) operand, true, token instanceof IncrementToken);
            } else {
                throw new ParserException(token, "oper\u00e1tor se poj\u00ed pouze s prom\u011bnnou");
            }
        }
        return primary();
    }

    /**
     * Primary expressions. After a primary, suffix is applied until it returns null, which chains
     * suffixes such as a.b().c[0].
     */
    private Term primary() {
        // A parenthesized expression is wrapped in Brackets and can then take suffixes, as in
        // (a).b.
        if (la.getCurrent() instanceof OpenBracketToken) {
            la.getNext();
            Term term = term();
            if (!(la.getCurrent() instanceof CloseBracketToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
            }
            la.getNext();
            Term out = new Brackets(new Term[]{term});
            while (true) {
                Term suffix = suffix(out);
                if (suffix == null) {
                    return out;
                } else {
                    out = suffix;
                }
            }
        }
        // Dots are consumed here, so a.b.c is resolved as one dotted name by getGetter rather than
        // step by step through suffix.
        if (la.getCurrent() instanceof IdentToken) {
            List<Token> idents = new LinkedList();
            idents.add(la.getCurrent());
            la.getNext();
            while (la.getCurrent() instanceof PointToken) {
                la.getNext();
                if (!(la.getCurrent() instanceof IdentToken)) {
                    throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
                }
                idents.add(la.getCurrent());
                la.getNext();
                if (!(la.getCurrent() instanceof PointToken)) {
                    break;
                }
            }
            Getter getter = getGetter(idents);
            if (getter == null) {
                throw new ParserException(idents.get(0), "nezn\u00e1m\u00fd identifik\u00e1tor");
            }
            // The token after the name decides the result: ( makes a call whose result can take
            // further suffixes, an assignment operator makes an Assign, ++, -- or [ go to postfix,
            // and otherwise the getter itself is the value.
            if (la.getCurrent() instanceof OpenBracketToken) {
                Term out = call(getter);
                while (true) {
                    Term suffix = suffix(out);
                    if (suffix == null) {
                        return out;
                    } else {
                        out = suffix;
                    }
                }
            }
            if (la.getCurrent() instanceof AssignedOperatorToken) {
                return assign(getter);
            }
            if (la.getCurrent() instanceof IncrementToken || la.getCurrent() instanceof DecrementToken
                    || la.getCurrent() instanceof OpenSquareBracketToken) {
                return postfix(getter);
            }



            // A function named without a call is wrapped in GetterFunction rather than returned as
            // the bare UserFunction.
            if (getter instanceof UserFunction) {
                return new GetterFunction((UserFunction) getter);
            }
            return getter;
        }
        // this becomes a ThisGetter, which reads the analyzer's this at evaluation time, followed
        // by any suffixes.
        if (la.getCurrent() instanceof ThisToken) {
            la.getNext();
            Term out = new ThisGetter(this);
            while (true) {
                Term suffix = suffix(out);
                if (suffix == null) {
                    return out;
                } else {
                    out = suffix;
                }
            }
        }
        // A literal becomes a Constant holding the token's value, and suffixes apply to it too, so
        // a member path such as .name can follow a literal.
        if (la.getCurrent() instanceof ValueToken) {
            Term out = new Constant(((ValueToken) la.getCurrent()).getValue());
            la.getNext();
            while (true) {
                Term suffix = suffix(out);
                if (suffix == null) {
                    return out;
                } else {
                    out = suffix;
                }
            }
        }
        // new takes a dotted name resolved like any identifier and must be followed by an argument
        // list; no suffixes are read after it.
        if (la.getCurrent() instanceof NewToken) {
            la.getNext();
            List<Token> idents = new LinkedList();
            if (!(la.getCurrent() instanceof IdentToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
            }
            idents.add(la.getCurrent());
            la.getNext();
            while (la.getCurrent() instanceof PointToken) {
                la.getNext();
                if (!(la.getCurrent() instanceof IdentToken)) {
                    throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
                }
                idents.add(la.getCurrent());
                la.getNext();
                if (!(la.getCurrent() instanceof PointToken)) {
                    break;
                }
            }
            Getter getter = getGetter(idents);
            if (!(la.getCurrent() instanceof OpenBracketToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
            }
            final Call c = call(getter);
            return new Term() {

                @Override
                public Variable getValue() {
                    // each evaluation works on its own copy of the call
                    return c.clone().getValue();
                }
            };
        }
        throw new ParserException(la.getCurrent(), "neo\u010dek\u00e1n identifik\u00e1tor, liter\u00e1l, kl\u00ed\u010dov\u00e9 slovo new nebo symbol (");
    }

    /**
     * Called with the cursor on ++, -- or [. Postfix ++ or -- ends the chain. An index a[i] builds
     * a GetterArray and lets suffix continue with a member path, as in a[i].b, or with assignment
     * where the result is a Getter. Returns null when neither form is present.
     */
    private Term postfix(Getter getter) {
        Token token = la.getCurrent();
        if (token instanceof IncrementToken || token instanceof DecrementToken) {
            la.getNext();
            return new IncDec(getter, false, token instanceof IncrementToken);
        }
        if (token instanceof OpenSquareBracketToken) {

            la.getNext();
            Term term = term();
            if (!(la.getCurrent() instanceof CloseSquareBracketToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol ]");
            }
            la.getNext();
            Term out = new GetterArray(getter, term);
            while (true) {
                Term suffix = suffix(out);
                if (suffix == null) {
                    return out;
                } else {
                    out = suffix;
                }
            }
        }
        return null;
    }

    /**
     * Extends an already parsed term. A . starts a dotted path resolved on the term's result
     * through GetterResult; the path may end in a call or a postfix form, or stand alone. An
     * assignment operator after a Getter builds an Assign. Returns null when nothing applies,
     * which ends the suffix loops in primary and postfix.
     */
    private Term suffix(Term term) {
        if (la.getCurrent() instanceof PointToken) {
            la.getNext();
            if (!(la.getCurrent() instanceof IdentToken)) {
                throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
            }
            List<Token> idents = new LinkedList();
            idents.add(la.getCurrent());
            la.getNext();
            while (la.getCurrent() instanceof PointToken) {
                la.getNext();
                if (!(la.getCurrent() instanceof IdentToken)) {
                    throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n identifik\u00e1tor");
                }
                idents.add(la.getCurrent());
                la.getNext();
                if (!(la.getCurrent() instanceof PointToken)) {
                    break;
                }
            }
            Getter getter = new GetterResult(term, idents);

            if (la.getCurrent() instanceof OpenBracketToken) {
                la.getNext();
                List<Term> params = callTerm();
                // callTerm returns only with the cursor on ), so this getNext consumes the closing
                // bracket.
                la.getNext();
                return new Call(this, getter, params.toArray(new Term[params.size()]));
            }
            Term postfix = postfix(getter);
            return postfix == null ? getter : postfix;
        }
        if (term instanceof Getter && la.getCurrent() instanceof AssignedOperatorToken) {
            return assign((Getter) term);
        }
        return null;
    }
    /**
     * Called with the cursor on [, which it consumes. The literal is an ArrayVariable built at
     * parse time; each element is a term wrapped in a GetterResult with an empty member path.
     * Elements are read by term(), so nested literals such as [[1], [2, 3]] work. Both [] and a
     * filled list stop on ], leaving it for term() to consume.
     */
    public Term arrayLiteral()
    {
        la.getNext();
        ArrayVariable out = new ArrayVariable(new Getter[0]);
        if(la.getCurrent() instanceof CloseSquareBracketToken)
        {
            return out;
        }
        out.add(new GetterResult(term(), new LinkedList()));
        return arrayLiteralRest(out);
    }

    /**
     * Adds one element per comma and recurses until ]; any other token after an element raises a
     * ParserException, and a trailing comma as in [1,] fails when term meets the ].
     */
    public Term arrayLiteralRest(ArrayVariable av)
    {
        if(la.getCurrent() instanceof CloseSquareBracketToken)
        {
            return av;
        }
        if(! (la.getCurrent() instanceof CommaToken))
        {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol , nebo ]");
        }
        la.getNext();
        av.add(new GetterResult(term(), new LinkedList()));
        return arrayLiteralRest(av);
    }


    /**
     * Plain = assigns the right-hand term. A compound operator rewrites x op= y as Assign(x, op(x,
     * y)), passing the compound token to BasicOperation or Shifter, and x is read through the same
     * getter it is written to. The right side is a full term, so a = b = c assigns from right to
     * left. The operator token is consumed and the right side parsed before its type is checked,
     * so an unlisted subtype ends in a RuntimeException.
     */
    private Term assign(Getter getter) {
        if (la.getCurrent() instanceof AssignToken) {
            la.getNext();
            return new Assign(getter, term());
        } else {
            Token token = la.getCurrent();
            la.getNext();
            Term term = term();
            if (token instanceof AddAssignToken || token instanceof SubAssignToken
                    || token instanceof MulAssignToken || token instanceof DivAssignToken
                    || token instanceof ModAssignToken) {
                term = new BasicOperation(token, new Term[]{getter, term});
            } else if (token instanceof AritmeticalShiftLeftAssignToken || token instanceof AritmeticalShiftRightAssignToken
                    || token instanceof LogicalShiftRightAssignToken) {
                term = new Shifter(token, new Term[]{getter, term});
            } else if (token instanceof BinaryAndAssignToken) {
                term = new BinaryAnd(new Term[]{getter, term});
            } else if (token instanceof BinaryOrAssignToken) {
                term = new BinaryOr(new Term[]{getter, term});
            } else if (token instanceof BinaryXorAssignToken) {
                term = new BinaryXor(new Term[]{getter, term});
            } else {
                throw new RuntimeException("AssignedOperatorToken do not implement...");
            }
            return new Assign(getter, term);
        }
    }

    /**
     * Parses (args) with the cursor on (; the Call holds the analyzer, the callee getter and the
     * argument terms in order. Arguments are full terms, so nested calls and conditionals are
     * allowed.
     */
    private Call call(Getter getter) {
        if (!(la.getCurrent() instanceof OpenBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol (");
        }
        la.getNext();

        List<Term> params = callTerm();
        Call call = new Call(this, getter, params.toArray(new Term[params.size()]));
        if (!(la.getCurrent() instanceof CloseBracketToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol )");
        }
        la.getNext();
        return call;
    }

    /**
     * () gives no arguments; otherwise terms separated by commas, ending with the cursor on ) for
     * the caller to consume.
     */
    private List<Term> callTerm() {
        List<Term> out = new LinkedList();
        if (la.getCurrent() instanceof CloseBracketToken) {
            return out;
        }
        out.add(term());
        out.addAll(callTerm2());
        return out;
    }

    private List<Term> callTerm2() {
        List<Term> out = new LinkedList();
        if (la.getCurrent() instanceof CloseBracketToken) {
            return out;
        }

        if (!(la.getCurrent() instanceof CommaToken)) {
            throw new ParserException(la.getCurrent(), "o\u010dek\u00e1v\u00e1n symbol , nebo )");
        }
        la.getNext();
        out.add(term());
        out.addAll(callTerm2());
        return out;
    }

    /**
     * Parses script text against the current scopes, so the text can use every name visible at
     * this moment. A new lexer processes the text and replaces the cursor while code() runs.
     * Scopes pushed during that parse are dropped, but top-level declarations of the text go into
     * the scope that was on top before and stay there for later parses. The parsed Block is
     * returned without being run, and the code field gets its old value back.
     */
    public Block evalCode(String text) {
        LexicalAnalyzerFilter laBak = this.la;
        Block codeBak = code;
        LexicalAnalyzer la = new LexicalAnalyzer();
        la.setInputStream(new TextInputStream(text));
        la.process();
        this.la = new LexicalAnalyzerFilter(la);
        int registredSize = registred.size();
        try {
            code = code();
        } finally {
            // also after a parse error, so later parses see the old scopes and cursor
            while (registred.size() > registredSize) {
                registred.pop();
            }
            this.la = laBak;
        }
        Block out = code;
        code = codeBak;
        return out;
    }

    /**
     * Parses the text and evaluates the resulting Block at once, returning its value; the built-in
     * eval function set up in codeBase calls this at evaluation time.
     */
    public Variable eval(String text) {
        return evalCode(text).getValue();
    }

    /**
     * Cursor over the tokens of an already processed LexicalAnalyzer that hides notes and spaces.
     * It reads tokens by index through get and keeps its own position, starting at -1. A null
     * token ends the skip loop, since null is neither a note nor a space, and code() treats it as
     * the end of input.
     */
    private class LexicalAnalyzerFilter extends LexicalAnalyzer {

        private LexicalAnalyzer lexicalAnalyzer;
        private int index = -1;

        public LexicalAnalyzerFilter(LexicalAnalyzer lexicalAnalyzer) {

            this.lexicalAnalyzer = lexicalAnalyzer;
        }

        /**
         * Advances at least once, then past any run of notes and spaces, and returns the token
         * reached.
         */
        @Override
        public Token getNext() {
            Token out = null;
            do {
                index++;
                out = lexicalAnalyzer.get(index);
            } while (out instanceof NoteToken || out instanceof SpaceToken);
            return out;
        }

        /**
         * Returns the token at the position, but first advances when that token is a note, a space
         * or null.
         */
        @Override
        public Token getCurrent() {
            Token out = lexicalAnalyzer.get(index);
            return out instanceof NoteToken || out instanceof SpaceToken || out == null ? getNext() : out;
        }
    }
}
