/*
 * Script-side date object: it holds a GregorianCalendar set when the object is created and exposes
 * getter, setter and text methods as user functions in its member map. Each function's body is a
 * single Term that keeps a reference back to this instance and reads or changes gc when run, and
 * results leave that term through a ReturnException. All terms share the one calendar, so a setter
 * changes what later getters report. The primitive conversions ignore the time, so scripts reach
 * it only through these functions.
 */
package norrirel.core.framework.script;

import java.util.Date;
import java.util.GregorianCalendar;

import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Subclass of Variable, so DateConstructor can hand it out through a ReturnException like other
 * results.
 */
class DateInstance extends Variable
{

    /**
     * Assigning into a date object has no effect; the calendar changes only through its setter
     * functions.
     */
    public void setValue(Variable var) {
        
    }

    /**
     * Delegates to the constructor term, whose getValue throws a ReturnException holding a fresh
     * DateInstance at the current moment, so this call never returns normally.
     */
    public Getter clone() {
        return owner.getValue();
    }

    public String getName() {
        return "";
    }

    /**
     * Parsing from text or property data is ignored; the object keeps the time it was built with.
     */
    public void valueOf(String value) {
    }

    public void valueOf(PropertyData val) {
    }

    /**
     * Fixed conversions: false, 0 and 0.0, whatever time the calendar holds.
     */
    public boolean getBooleanValue() {
        return false;
    }

    public int getIntegerValue() {
        return 0;
    }

    public double getDoubleValue() {
        return 0.0D;
    }

    /**
     * Placeholder text; the readable form comes from the script's toString function, whose body is
     * DateToString.
     */
    public String getStringValue() {
        return "[object]";
    }

    public Variable getValue() {
        return null;
    }

    /**
     * Takes the current moment once, so the object's time stays fixed until a setter changes it;
     * repeated getHours calls return the same hour.
     */
    DateInstance(DateConstructor owner) {
        super();
        this.owner = owner;
        date = new Date();
        gc = new GregorianCalendar();
        gc.setTime(date);
        // Each method is stored under its IdentToken's string form as key, with an empty parameter
        // list and a Block whose single statement is the term that reads gc.
        IdentToken getYear_str = new IdentToken("getYear");
        contains.put(getYear_str.toString(), new UserFunction(getYear_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetYear(this)
        }))));
        IdentToken getFullYear_str = new IdentToken("getFullYear");
        contains.put(getFullYear_str.toString(), new UserFunction(getFullYear_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetFullYear(this)
        }))));
        IdentToken getMonth_str = new IdentToken("getMonth");
        contains.put(getMonth_str.toString(), new UserFunction(getMonth_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetMonth(this)
        }))));
        IdentToken getDate_str = new IdentToken("getDate");
        contains.put(getDate_str.toString(), new UserFunction(getDate_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetDate(this)
        }))));
        IdentToken getDay_str = new IdentToken("getDay");
        contains.put(getDay_str.toString(), new UserFunction(getDay_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetDay(this)
        }))));
        // getHours, getMinutes and getSeconds read the HOUR_OF_DAY, MINUTE and SECOND fields of
        // gc.
        IdentToken getHours_str = new IdentToken("getHours");
        contains.put(getHours_str.toString(), new UserFunction(getHours_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetHours(this)
        }))));
        IdentToken getMinutes_str = new IdentToken("getMinutes");
        contains.put(getMinutes_str.toString(), new UserFunction(getMinutes_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetMinutes(this)
        }))));
        IdentToken getSeconds_str = new IdentToken("getSeconds");
        contains.put(getSeconds_str.toString(), new UserFunction(getSeconds_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetSeconds(this)
        }))));
        IdentToken getMiliseconds_str = new IdentToken("getMiliseconds");
        contains.put(getMiliseconds_str.toString(), new UserFunction(getMiliseconds_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetMiliseconds(this)
        }))));
        IdentToken getTime_str = new IdentToken("getTime");
        contains.put(getTime_str.toString(), new UserFunction(getTime_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateGetTime(this)
        }))));
        // toGMTString and toString yield text; the other getters yield integers.
        IdentToken toGMTString_str = new IdentToken("toGMTString");
        contains.put(toGMTString_str.toString(), new UserFunction(toGMTString_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateToGMTString(this)
        }))));
        IdentToken toString_str = new IdentToken("toString");
        contains.put(toString_str.toString(), new UserFunction(toString_str, owner.code.getList(new Object[0]), new Block(owner.code.getList(new Object[] {
            new DateToString(this)
        }))));
        // Setters differ from getters by one parameter: a Var named i, created here and put both
        // in the parameter list and in the term, so the term reads the argument through that same
        // object.
        Var yearArg = new Var("i");
        IdentToken setYear_str = new IdentToken("setYear");
        contains.put(setYear_str.toString(), new UserFunction(setYear_str, owner.code.getList(new Object[] {
            yearArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetYear(this, yearArg)
        }))));
        // A fresh Var per setter, so each function's argument is bound to its own object even
        // though all are named i.
        Var fullYearArg = new Var("i");
        IdentToken setFullYear_str = new IdentToken("setFullYear");
        contains.put(setFullYear_str.toString(), new UserFunction(setFullYear_str, owner.code.getList(new Object[] {
            fullYearArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetFullYear(this, fullYearArg)
        }))));
        Var monthArg = new Var("i");
        IdentToken setMonth_str = new IdentToken("setMonth");
        contains.put(setMonth_str.toString(), new UserFunction(setMonth_str, owner.code.getList(new Object[] {
            monthArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetMonth(this, monthArg)
        }))));
        Var dateArg = new Var("i");
        IdentToken setDate_str = new IdentToken("setDate");
        contains.put(setDate_str.toString(), new UserFunction(setDate_str, owner.code.getList(new Object[] {
            dateArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetDate(this, dateArg)
        }))));
        Var dayArg = new Var("i");
        IdentToken setDay_str = new IdentToken("setDay");
        contains.put(setDay_str.toString(), new UserFunction(setDay_str, owner.code.getList(new Object[] {
            dayArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetDay(this, dayArg)
        }))));
        Var hoursArg = new Var("i");
        IdentToken setHours_str = new IdentToken("setHours");
        contains.put(setHours_str.toString(), new UserFunction(setHours_str, owner.code.getList(new Object[] {
            hoursArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetHours(this, hoursArg)
        }))));
        Var minutesArg = new Var("i");
        IdentToken setMinutes_str = new IdentToken("setMinutes");
        contains.put(setMinutes_str.toString(), new UserFunction(setMinutes_str, owner.code.getList(new Object[] {
            minutesArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetMinutes(this, minutesArg)
        }))));
        Var secondsArg = new Var("i");
        IdentToken setSeconds_str = new IdentToken("setSeconds");
        contains.put(setSeconds_str.toString(), new UserFunction(setSeconds_str, owner.code.getList(new Object[] {
            secondsArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetSeconds(this, secondsArg)
        }))));
        Var milisecondsArg = new Var("i");
        IdentToken setMiliseconds_str = new IdentToken("setMiliseconds");
        contains.put(setMiliseconds_str.toString(), new UserFunction(setMiliseconds_str, owner.code.getList(new Object[] {
            milisecondsArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetMiliseconds(this, milisecondsArg)
        }))));
        // The term both sets the calendar and returns the new millisecond count.
        Var timeArg = new Var("i");
        IdentToken setTime_str = new IdentToken("setTime");
        contains.put(setTime_str.toString(), new UserFunction(setTime_str, owner.code.getList(new Object[] {
            timeArg
        }), new Block(owner.code.getList(new Object[] {
            new DateSetTime(this, timeArg)
        }))));
    }

    private Date date;
    /**
     * Package-visible because the Date method Terms read it through their owner reference.
     */
    GregorianCalendar gc;
    /**
     * The constructor term; it supplies the shared code helper used above and is the source of
     * clones.
     */
    private final DateConstructor owner;
}
