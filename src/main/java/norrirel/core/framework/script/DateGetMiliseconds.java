/*
 * Body of the script getMiliseconds method: it reads the millisecond field of the owning date
 * object's calendar.
 */
package norrirel.core.framework.script;

import java.util.Calendar;

import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.Variable;

class DateGetMiliseconds implements Term
{

    /**
     * Millisecond within the second, 0–999; at 14:05:09.250 this yields 250. Scripts reach it as
     * getMiliseconds.
     */
    public Variable getValue() {
        throw new ReturnException(new IntegerVariable(owner.gc.get(Calendar.MILLISECOND)));
    }

    DateGetMiliseconds(DateInstance owner) {
        super();
        // owner is the date object that creates this Term.
        this.owner = owner;
    }
    
    /**
     * Its calendar is shared with setMiliseconds, so a value set there shows up here.
     */
    private final DateInstance owner;
}
