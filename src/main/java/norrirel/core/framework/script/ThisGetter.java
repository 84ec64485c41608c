/*
 * A Getter for the this keyword: it keeps the SemanticAnalyzer and forwards each read, write and
 * member lookup to the analyzer's current thisGetter, so parsed this expressions follow later
 * setThis calls. getValue returns the resolved getter itself when it is a Variable, else that
 * getter's value.
 */
package norrirel.core.framework.script;

import java.util.List;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.Variable;

class ThisGetter extends Getter {

    private final SemanticAnalyzer analyzer;

    ThisGetter(SemanticAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void setValue(Variable value) {
        analyzer.thisGetter.setValue(value);
    }

    @Override
    public Getter clone() {
        return null;
    }

    @Override
    public Variable getValue() {
        if (getGetter() instanceof Variable) {
            return (Variable) getGetter();
        } else {
            return analyzer.thisGetter.getGetter().getValue();
        }
    }

    @Override
    public Getter getGetter() {
        return analyzer.thisGetter.getGetter();
    }

    @Override
    public Getter getGetter(List<Token> idents) {
        return analyzer.thisGetter.getGetter(idents);
    }

}
