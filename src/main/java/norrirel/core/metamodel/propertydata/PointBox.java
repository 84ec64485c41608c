/*
 * Holds a 2D integer point as a property value whose coordinates live in two IntBox objects. Those
 * boxes can be shared with other points, so changing one box moves every point built on it.
 * AllowedChange decides which axes the integer setters may alter, while the IntBox setters replace
 * a box regardless. Each integer read and write notifies the check listeners inherited from
 * PropertyData. toString writes the point as a propertyData element with x and y children, and the
 * Loader methods read that form back by handing each child to a fresh IntBox.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Point;
import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.ArrayVariable;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

public class PointBox extends PropertyData implements Loader {

    /**
     * Enum-like constants telling which coordinates of a point may be changed.
     */
    public static final class AllowedChange implements Serializable, Comparable {


		public static final AllowedChange NONE = new AllowedChange("NONE", 0);


		public static final AllowedChange HORIZONTAL = new AllowedChange("HORIZONTAL", 1);


		public static final AllowedChange VERTICAL = new AllowedChange("VERTICAL", 2);


		public static final AllowedChange BOTH = new AllowedChange("BOTH", 3);

        /**
         * Search order for valueOf; values() hands out a clone so callers cannot reorder or
         * replace the constants.
         */
        private static final AllowedChange[] VALUES = {NONE, HORIZONTAL, VERTICAL, BOTH};

        private final String name;
        private final int ordinal;
        private AllowedChange(String name, int ordinal) {
            this.ordinal = ordinal;
            this.name = name;
        }

        /**
         * The class is final, so its superclass is Object and this always yields
         * AllowedChange.class, as an enum's method would.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public final Class<AllowedChange> getDeclaringClass() {
            Class clazz = this.getClass();
            Class zuper = clazz.getSuperclass();
            return zuper == Object.class ? clazz : zuper;
        }

        /**
         * Throwing keeps each constant unique, which the identity test in equals depends on.
         */
        protected final Object clone() throws CloneNotSupportedException {
            throw new CloneNotSupportedException();
        }

        public final String name() {
            return name;
        }

        public final int ordinal() {
            return ordinal;
        }

        public String toString() {
            return name;
        }

		/**
		 * Difference of ordinals, e.g. NONE against BOTH gives 0 - 3 = -3, so constants sort in
		 * declaration order; a null argument throws NullPointerException.
		 */
		public int compareTo(AllowedChange o) {
            return ordinal - o.ordinal;
        }

		public final boolean equals(Object other) {
            return this==other;
        }

        public final int hashCode() {
            return System.identityHashCode(this);
        }

        /**
         * Raw Comparable entry point; an argument that is not an AllowedChange throws
         * ClassCastException.
         */
        public int compareTo(Object o) {
            return compareTo((AllowedChange) o);
        }

        // This class is not a real enum, so the constants are searched by name.
        public static AllowedChange valueOf(String name) {
            // Matching is case-sensitive; a null or unknown name falls through to the exception.
            for (AllowedChange ac : VALUES) {
                if (ac.name.equals(name)) {
                    return ac;
                }
            }
            throw new IllegalArgumentException("No constant " + name);
        }

        public static final AllowedChange[] values() {
            return VALUES.clone();
        }
    }
    /**
     * Start as fresh zero boxes; the IntBox constructors replace them with the given, possibly
     * shared, boxes.
     */
    protected IntBox x = new IntBox(0);
    protected IntBox y = new IntBox(0);
    /**
     * May be null, in which case no integer setter changes anything.
     */
    protected PointBox.AllowedChange allowedChange;

    /**
     * Writes into the boxes directly, bypassing allowedChange and the listeners, so even NONE
     * receives the given coordinates.
     */
    public PointBox(int x, int y, PointBox.AllowedChange ac) {
        this.x.set(x);
        this.y.set(y);
        this.allowedChange = ac;
    }

    public PointBox(int x, int y) {
        this(x, y, PointBox.AllowedChange.BOTH);
    }

    /**
     * Stores the boxes themselves, so this point moves whenever they are changed through another
     * holder.
     */
    public PointBox(IntBox x, IntBox y, PointBox.AllowedChange ac) {
        this.x = x;
        this.y = y;
        this.allowedChange = ac;
    }

    public PointBox(IntBox x, IntBox y) {
        this(x, y, PointBox.AllowedChange.BOTH);
    }

    public PointBox(Point p, PointBox.AllowedChange ac) {
        this(p.x, p.y, ac);
    }

    public PointBox(Point p) {
        this(p, PointBox.AllowedChange.BOTH);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PointBox) {
            PointBox pb = (PointBox) o;
            // A null box on exactly one side returns false early.
            if (pb.x == null ^ this.x == null) {
                return false;
            }
            if (pb.y == null ^ this.y == null) {
                return false;
            }
            if (pb.allowedChange == null ^ this.allowedChange == null) {
                return false;
            }
            // Boxes compare through IntBox.equals; AllowedChange compares by identity.
            return Objects.equals(pb.x, this.x) && Objects.equals(pb.y, this.y)
                    && Objects.equals(pb.allowedChange, allowedChange);
        }
        return false;
    }

    public void setAllowedChange(PointBox.AllowedChange ac) {
        allowedChange = ac;
    }

    /**
     * HORIZONTAL or BOTH let the value through; NONE, VERTICAL or null drop it silently, yet the
     * write listeners still fire.
     */
    public void setX(int x) {
        if (allowedChange == PointBox.AllowedChange.BOTH || allowedChange == PointBox.AllowedChange.HORIZONTAL) {
            this.x.set(x);
        }
        super.fireCheckPropertyDataListenersWrite();
    }

    public void setY(int y) {
        if (allowedChange == PointBox.AllowedChange.BOTH || allowedChange == PointBox.AllowedChange.VERTICAL) {
            this.y.set(y);
        }
        super.fireCheckPropertyDataListenersWrite();
    }

    /**
     * Swaps in another box without checking allowedChange, so this point from then on follows that
     * box.
     */
    public void setX(IntBox x) {
        this.x = x;
        super.fireCheckPropertyDataListenersWrite();
    }

    public void setY(IntBox y) {
        this.y = y;
        super.fireCheckPropertyDataListenersWrite();
    }

    public void set(IntBox x, IntBox y) {
        setX(x);
        setY(y);
    }

    /**
     * Read listeners fire before the value is taken.
     */
    public int getX() {
        super.fireCheckPropertyDataListenersRead();
        return x.get();
    }

    public int getY() {
        super.fireCheckPropertyDataListenersRead();
        return y.get();
    }

    /**
     * Returns the live box, not a copy; a point built on it shares this coordinate.
     */
    public IntBox getIntBoxX() {
        return x;
    }

    public IntBox getIntBoxY() {
        return y;
    }

    /**
     * Goes through setX and setY, so each axis is gated separately and listeners fire once per
     * axis.
     */
    public void set(int x, int y) {
        setX(x);
        setY(y);
    }

    public void set(Point p) {
        set(p.x, p.y);
        // Together with the two in setX and setY this makes three write events per call.
        super.fireCheckPropertyDataListenersWrite();
    }

    /**
     * Reads through getX and getY and writes through set, so overrides of those apply; e.g. (3,4)
     * moved by (2,-1) becomes (5,3), subject to allowedChange.
     */
    public void moveRel(int xRel, int yRel) {
        set(getX() + xRel, getY() + yRel);
        super.fireCheckPropertyDataListenersWrite();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Element names match startElement and endElement below, so this text can be loaded back;
        // allowedChange is not written.
        sb.append("<propertyData type=\"PointBox\">");
        sb.append("<x>");
        sb.append(x.toString());
        sb.append("</x>");
        sb.append("<y>");
        sb.append(y.toString());
        sb.append("</y>");
        sb.append("</propertyData>");

        return sb.toString();
    }

    public PropertyData copy() {
        // The boxes are copied, so the copy no longer shares coordinates with this point; the
        // AllowedChange constant is shared.
        return new PointBox((IntBox) x.copy(), (IntBox) y.copy(), allowedChange);
    }


	/**
	 * Each x or y child nulls its field and returns a fresh IntBox to read the value, which load
	 * then places in the nulled field; other names return null.
	 */
	public Loader startElement(String name, Map<String, String> attributes) {
		if (name.equals("x")) {
			x = null;
			return new IntBox(0);
		} else
		if (name.equals("y")) {
			y = null;
			return new IntBox(0);
		} else {
			return null;
		}
	}


	/**
	 * Loading of this point ends at the closing propertyData tag.
	 */
	public boolean endElement(String name) {
		return name.equals("propertyData");
	}


	/**
	 * Only the field nulled by the latest startElement is filled; with x before y as toString
	 * writes them, the other field is non-null at each call.
	 */
	public void load(Loader sub) {
		if (x == null) {
			x = ((IntBox)sub);
		}
		if (y == null) {
			y = ((IntBox)sub);
		}
	}


	/**
	 * Coordinate text is read by the IntBox sub-loaders, not here.
	 */
	public void setCharecters(String value) {
	}

    public void setValue(Variable variable) {
        // An array of two sets y and then falls through to set x, an array of one sets x only, and
        // other sizes change nothing; these writes go to the boxes' setValue, not through setX and
        // setY. A non-array value sets both coordinates to its integer value.
        if (variable instanceof ArrayVariable) {
            ArrayVariable av = (ArrayVariable) variable;
            switch (av.size()) {
                case 2:
                    y.setValue(av.get(new IntegerVariable(1)));
                case 1:
                    x.setValue(av.get(new IntegerVariable(0)));
                    break;
                default:
                    return;
            }
        } else {
            set(variable.getIntegerValue(), variable.getIntegerValue());
        }
    }

    public String getName() {
        return "";
    }

    /**
     * Returns an independent copy, typed as Getter.
     */
    public Getter clone() {
        return copy();
    }

    /**
     * Script reads of this value yield a NullVariable, not the coordinates.
     */
    public Variable getValue() {
        return new NullVariable();
    }

    public String getDescription() {
        return "[x:y]";
    }

    /**
     * Copies coordinates through setX and setY, so this point's allowedChange applies; arguments
     * that are not PointBox are ignored.
     */
    public void valueOf(PropertyData propertyData) {
        if (propertyData instanceof PointBox) {
            PointBox pb = (PointBox) propertyData;
            setX(pb.getX());
            setY(pb.getY());
        }
    }
}
