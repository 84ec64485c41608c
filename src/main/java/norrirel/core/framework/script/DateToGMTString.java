/*
 * Body of a date object's toGMTString function, returning the owner's calendar time as text.
 */
package norrirel.core.framework.script;

import java.text.DateFormat;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.StringVariable;
import norrirel.core.framework.script.variable.Variable;

class DateToGMTString implements Term {
    private final DateInstance owner;
    
    public Variable getValue() {
        // DateFormat.getInstance() uses the short date-and-time style of the default locale and
        // time zone.
        throw new ReturnException(new StringVariable(DateFormat.getInstance().format(owner.gc.getTime())));
    }
    
    DateToGMTString(DateInstance owner) {
        this.owner = owner;
    }
}
