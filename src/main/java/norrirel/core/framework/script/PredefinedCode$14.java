package norrirel.core.framework.script;

import java.util.List;

import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.tokens.IdentToken;

class PredefinedCode$14 extends UserFunction
{

    /**
     * Cloning hands out the inherited copy() result rather than this same function object.
     */
    public Getter clone() {
        return copy();
    }

    PredefinedCode$14(PredefinedCode code, IdentToken ident, List args, Block block) {
        super(ident, args, block);
        this.code = code;
    }
    
    private final PredefinedCode code;
}
