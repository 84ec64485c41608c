/*
 * Places a point at an offset from a reference corner of a RectBox, with the offset kept in pixels
 * or as a fraction of the rectangle's width and height. The reference boxes come from the corner
 * point and are shared, so the point follows the rectangle's edges. When the x reference equals
 * main's left-top x box the offset is added, otherwise it is subtracted, so offsets from the right
 * or bottom edge count inward. Switching unit or corner reads the absolute position first and then
 * rewrites the delta so the point stays put.
 */
package norrirel.core.metamodel.propertydata;

import java.util.Map;

import norrirel.core.metamodel.io.Loader;

public class PointBoxRelative extends PointBox implements Loader {

    /**
     * True means dx and dy are pixels; false means fractions of main's width and height.
     */
    private boolean deltaInt;
    private double dx;
    private double dy;
    protected RectBox main;

    public PointBoxRelative(RectBox main) {
        this(main, main.getLeftTop(), true);
    }

    public PointBoxRelative(RectBox main, boolean deltaInt) {
        this(main, main.getLeftTop(), deltaInt);
    }

    public PointBoxRelative(RectBox main, PointBox relativeTo, boolean deltaInt) {
        // Takes the reference boxes from relativeTo; the deltas start at 0, so the point starts on
        // that corner.
        super(relativeTo.getIntBoxX(), relativeTo.getIntBoxY());
        this.deltaInt = deltaInt;
        this.main = main;
    }

    public RectBox getMain() {
        return main;
    }

    /**
     * Reads the position in the old unit, then rewrites the delta in the new one, so the point
     * does not move; e.g. dx 0.25 with width 200 becomes dx 50.
     */
    public void setDeltaInPixels() {
        int x = getX();
        int y = getY();
        deltaInt = true;
        set(x, y);
    }

    public void setDeltaInPercents() {
        int x = getX();
        int y = getY();
        deltaInt = false;
        set(x, y);
    }

    public boolean isDeltaInPixels() {
        return deltaInt == true;
    }

    public boolean isDeltaInPercents() {
        return deltaInt == false;
    }

    /**
     * Keeps the absolute x while switching the reference to main's left edge; e.g. right edge 100
     * with dx 10 (x = 90) becomes left edge 0 with dx 90.
     */
    public void toLeft() {
        int x = getX();
        this.x = main.getLeftTop().x;
        setX(x);
    }

    public void toRight() {
        int x = getX();
        this.x = main.getRightBottom().x;
        setX(x);
    }

    public void toBottom() {
        int y = getY();
        this.y = main.getRightBottom().y;
        setY(y);
    }

    public void toTop() {
        int y = getY();
        this.y = main.getLeftTop().y;
        setY(y);
    }

    /**
     * True only when the reference is the very box main holds for its left edge, not merely one
     * with the same value.
     */
    public boolean atLeft() {
        return x == main.getLeftTop().x;
    }

    public boolean atRight() {
        return x == main.getRightBottom().x;
    }

    public boolean atBottom() {
        return y == main.getRightBottom().y;
    }

    public boolean atTop() {
        return y == main.getLeftTop().y;
    }

    @Override
    public void setX(int x) {
        // Stores only the delta, ignoring allowedChange and firing no write listeners: from the
        // left edge dx = x - ref, otherwise dx = ref - x.
        if (deltaInt) {
            if (this.x.equals(main.getLeftTop().x)) {
                dx = x - super.getX();
            } else {
                dx = super.getX() - x;
            }
        } else {
            if (this.x.equals(main.getLeftTop().x)) {
                // Percent form, e.g. ref 0, x 50 and width 200 give dx 0.25; a zero width makes
                // the delta infinite or NaN.
                dx = ((double) (x - super.getX())) / (double) main.getWidth();
            } else {
                dx = ((double) (super.getX() - x)) / (double) main.getWidth();
            }
        }
    }

    @Override
    public void setY(int y) {
        if (deltaInt) {
            if (this.y.equals(main.getLeftTop().y)) {
                dy = y - super.getY();
            } else {
                dy = super.getY() - y;
            }
        } else {
            if (this.y.equals(main.getLeftTop().y)) {
                dy = ((double) (y - super.getY())) / (double) main.getHeight();
            } else {
                dy = ((double) (super.getY() - y)) / (double) main.getHeight();
            }
        }
    }

    @Override
    public int getX() {
        // Inverse of setX: ref + dx from the left edge, ref - dx otherwise, with dx scaled by the
        // width in percent mode and the result truncated by the int cast.
        if (deltaInt) {
            if (x.equals(main.getLeftTop().x)) {
                return (int) (super.getX() + dx);
            } else {
                return (int) (super.getX() - dx);
            }
        } else {
            if (x.equals(main.getLeftTop().x)) {
                return (int) (super.getX() + dx * (double) main.getWidth());
            } else {
                return (int) (super.getX() - dx * (double) main.getWidth());
            }
        }
    }

    @Override
    public int getY() {
        if (deltaInt) {
            if (y.equals(main.getLeftTop().y)) {
                return (int) (super.getY() + dy);
            } else {
                return (int) (super.getY() - dy);
            }
        } else {
            if (y.equals(main.getLeftTop().y)) {
                return (int) (super.getY() + dy * (double) main.getHeight());
            } else {
                return (int) (super.getY() - dy * (double) main.getHeight());
            }
        }
    }

    @Override
    public IntBox getIntBoxX() {
        return new IntBoxGetter(this, IntBoxGetter.Axis.X);
    }

    @Override
    public IntBox getIntBoxY() {
        return new IntBoxGetter(this, IntBoxGetter.Axis.Y);
    }

    /**
     * Sets raw deltas in the current unit without touching the reference boxes.
     */
    public void setDelta(double dx, double dy) {
        setDeltaX(dx);
        setDeltaY(dy);
    }

    public void setDeltaX(double dx) {
        this.dx = dx;
    }

    public void setDeltaY(double dy) {
        this.dy = dy;
    }

    public double getDeltaX() {
        return dx;
    }

    public double getDeltaY() {
        return dy;
    }

    /**
     * The copy shares main and its reference boxes, so it stays on the same corner; the unit and
     * deltas are carried over.
     */
    @Override
    public PropertyData copy() {
        PointBoxRelative out =
                new PointBoxRelative(main, new PointBox(x, y), deltaInt);
        // The constructor leaves the deltas at 0, so they are set afterwards.
        out.setDelta(dx, dy);
        return out;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<propertyData type=\"PointBoxRelative\">");
        sb.append("<deltaIn>");
        if (deltaInt) {
            sb.append("pixels");
        } else {
            sb.append("percent");
        }
        sb.append("</deltaIn>");

        sb.append("<horizontal>");
        // Anything other than the left-top box is written as right, and likewise as bottom below.
        if (atLeft()) {
            sb.append("left");
        } else {
            sb.append("right");
        }
        sb.append("</horizontal>");

		sb.append("<vertical>");
		if (atTop()) {
			sb.append("top");
		} else {
			sb.append("bottom");
        }
        sb.append("</vertical>");

        sb.append("<dx>");
        sb.append(dx);
        sb.append("</dx>");
        sb.append("<dy>");
        sb.append(dy);
        sb.append("</dy>");
        sb.append("</propertyData>");

        return sb.toString();
    }

	/**
	 * Which element the next text belongs to: 0 deltaIn, 1 horizontal, 2 vertical, 3 dx, 4 dy, and
	 * -1 once text has been used.
	 */
	private int status;


	{
		status = 0;
	}


	/**
	 * Only records the element, since every child is read as text; unknown names leave status as
	 * it was.
	 */
	public Loader startElement(String name, Map<String, String> attributes) {
		if (name.equals("deltaIn")) {
			status = 0;
		} else
		if (name.equals("horizontal")) {
			status = 1;
		} else
		if (name.equals("vertical")) {
			status = 2;
		} else
		if (name.equals("dx")) {
			status = 3;
		} else
		if (name.equals("dy")) {
			status = 4;
		}
		return null;
	}


	public boolean endElement(String name) {
		return name.equals("propertyData");
	}


	/**
	 * Empty because startElement never returns a sub-loader.
	 */
	public void load(Loader sub) {
	}


	public void setCharecters(String value) {
		// The order toString writes matters: the corner calls rewrite dx and dy to keep the
		// position, and the later dx and dy elements then overwrite them with the stored values.
		switch (status) {
			case 0: { // deltaIn
				if (value.equals("pixels")) {
					setDeltaInPixels();
				} else if (value.equals("percent")) {
					setDeltaInPercents();
                }
            }
            break;
            case 1: { // horizontal
                if (value.equals("left")) {
                    toLeft();
                } else if (value.equals("right")) {
                    toRight();
                }
            }
            break;
            case 2: { // vertical
                if (value.equals("top")) {
                    toTop();
                } else if (value.equals("bottom")) {
                    toBottom();
                }
            }
            break;
            case 3: { // dx
                // Text that does not parse as a double throws NumberFormatException.
                dx = Double.parseDouble(value);
            }
            break;
            case 4: { // dy
                dy = Double.parseDouble(value);
            }
            break;
            default: {
            }
            break;
        }

        // Reset so further text is ignored until a known start tag sets the status again.
        status = -1;
    }
}
