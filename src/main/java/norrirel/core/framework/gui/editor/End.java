/*
 * Diagram edge end that can be attached to a main element's view and is drawn from a design panel,
 * shifted and rotated so the design's normal vector starts at the anchor point and points along
 * the anchor's normal. The geometry comes from decor markers in the design's panel tree: the first
 * DecoreVector gives the normal, DecorePoints give define points, and getRotatedPoint maps design
 * coordinates into diagram coordinates. The four mapped container corners form the polygon used
 * for hit testing, bounds and selection painting. The position lives in the anchor's point,
 * mirrored into defaultPosition, and scripts can call connectTo, disconnect and getConnected on
 * the end.
 */
package norrirel.core.framework.gui.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import norrirel.core.framework.gui.MenuContainer;
import norrirel.core.framework.gui.MenuContainerDynamic;
import norrirel.core.framework.gui.MenuContainerInterface;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecorePoint;
import norrirel.core.framework.gui.editor.decores.DecoreVector;
import norrirel.core.framework.other.NormalVector;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.functions.Term;
import norrirel.core.framework.script.functions.UserFunction;
import norrirel.core.framework.script.functions.Var;
import norrirel.core.framework.script.tokens.IdentToken;
import norrirel.core.framework.script.variable.IntegerVariable;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.RectBox;

/** Konec hrany, ktery muze byt pripojen k hlavnimu elementu.
 */
public class End extends Getter implements Moveable, PropertiesContainerInterface, InsideInterface
    , MenuContainerInterface
    , Loader
{
    /**
     * Model-level element this end is attached to. setMain(metamodel Element) sets and clears it,
     * setMainWithoutModel clears it, and the script function getConnected returns it.
     */
    private norrirel.core.metamodel.Element element;
    /** Pripojeni na rodicovskou entitu.
     * Pokud je null pak neni pripojen.
     */
    private Element main;

    /**
     * Rectangle of the attached view, or null when detached; setMain passes it to the anchor, and
     * the first constructor builds the anchor from it.
     */
    private RectBox mainRect;

    /**
     * Created in both constructors; while it is still null (only during the setMain call inside
     * the first constructor), moves use defaultPosition instead.
     */
    private AnchorBox anchor;
    /**
     * Role box that refuses a model object it already holds.
     */
    private ElementAndRoleBox conecting = new ConnectingBox(this, false);
    /**
     * Position used when there is no anchor; each move with an anchor copies the anchor point back
     * here so the two agree.
     */
    private PointBox defaultPosition = new PointBox(0,0);
    /**
     * When true, paint first draws the corner polygon as a faint grey fill with a dashed outline.
     */
    private boolean selected = false;

    private boolean visible = true;
    private boolean preferRelativeMoving = false;
    private PanelBox design;
    private List<Property> properties;
    /**
     * Null until createMenuContainerDynamic is called; getMenuContainer then lets it extend or
     * supply the context menu.
     */
    private MenuContainerDynamic menuContainerDynamic;

    /**
     * The dynamic menu's script is called with three values: this end's script value, pv and
     * endIndex.
     */
    public void createMenuContainerDynamic(SemanticAnalyzer SA, Variable pv, int endIndex) {
        // The argument array is built once here, so the end value handed to the script is the
        // EndVariable made at this moment, and endIndex is wrapped as an integer script value.
        menuContainerDynamic = new MenuContainerDynamic(SA, contains, new Variable[]{getValue(), pv, new IntegerVariable(endIndex)});
    }

    public End(AnchorBox.Type anchor, PanelBox design, Element main) {
        // Runs before the anchor exists, so setMain skips its anchor updates; it does leave
        // mainRect set, which the next line uses to build the anchor bound to the main view.
        this.setMain(main);
        this.anchor = new AnchorBox(mainRect, anchor);
        this.design = design;
        generateProperties();
        // Sets every DecorePoint and DecoreVector in the whole design tree invisible, so these
        // markers serve as geometry for the normal and define points.
        hidePointAndVectors(design.getModelContainer());
        // Registers the script functions in the inherited contains map; both constructors call it
        // so scripts can use them on any end.
        generateMethods();
    }

    /**
     * Detached end: no main element, and the anchor gets no rectangle until setMain supplies one.
     */
    public End(AnchorBox.Type anchor, PanelBox design) {
        this.anchor = new AnchorBox(anchor);
        this.design = design;
        generateProperties();
        hidePointAndVectors(design.getModelContainer());
        generateMethods();
    }

    public PanelBox getDesign() {
        return design;
    }

    public ElementAndRoleBox getConecting() {
        return conecting;
    }

    public void hidePointAndVectors() {
        hidePointAndVectors(design.getModelContainer());
    }

    /**
     * Recurses through all descendants, unlike getPanels, which looks only one level down.
     */
    private void hidePointAndVectors(PanelsTree pt) {
        for (Iterator<LayerBox> iterator = pt.getMoveables().iterator(); iterator.hasNext();) {
            LayerBox lb = iterator.next();
            if(lb.get() instanceof DecorePoint || lb.get() instanceof DecoreVector) ((Decore)lb.get()).setVisible(false);
        }
        if(pt.getChildren()!=null) {
            for(PanelsTree ptc : pt.getChildren()) hidePointAndVectors(ptc);
        }
    }

    private void generateProperties() {
        properties = new LinkedList<Property>();
    }

    protected List<PanelsTree> getPanels() {
        return getPanels(design.getModelContainer());
    }

    /**
     * Returns the given panel followed by its direct children only; grandchildren are left out, so
     * markers placed deeper are not found by the geometry lookups.
     */
    protected List<PanelsTree> getPanels(PanelsTree pt) {
        List<PanelsTree> pts = new LinkedList<PanelsTree>();
        pts.add(pt);
        PanelsTree[] children = pt.getChildren();
        if(children!=null) {
            for(PanelsTree child : children) pts.add(child);
        }
        return pts;
    }

    /**
     * Point 0 of the first DecorePoint in panel order, in unmapped design coordinates; null when
     * the design has none.
     */
    public PointBox getPoint() {
        for(PanelsTree pt : getPanels()) {
            for (Iterator<LayerBox> iterator = pt.getMoveables().iterator(); iterator.hasNext();) {
                LayerBox lb = iterator.next();
                if(lb.get() instanceof DecorePoint) return ((DecorePoint)lb.get()).getPoint(0);
            }
        }
        return null;
    }

    /**
     * Returns a live point that looks up define point i on every read instead of a snapshot.
     */
    public PointBox getDefinePointGetter(int i) {
        return new DefinePointGetter(this, i);
    }

    public PointBox getDefinePoint(int i) {
        int out = 0;
        for(PanelsTree pt : getPanels()) {
            for (Iterator<LayerBox> iterator = pt.getMoveables().iterator(); iterator.hasNext();) {
                LayerBox lb = iterator.next();
                // Because of &&, out counts only DecorePoints; for i=1 the first marker compares
                // 1==0 and raises out to 1, and the second one matches. A negative or too large i
                // ends in null.
                if(lb.get() instanceof DecorePoint && i==out++) return new EndPointBox(this, ((DecorePoint)lb.get()).getPoint(0));
            }
        }
        return null;
    }

    /**
     * Counts DecorePoints over the same panels and in the same order that getDefinePoint indexes,
     * so valid indices run from 0 to this count minus one.
     */
    public int getCountOfDefinePoints() {
        int out = 0;
        for(PanelsTree pt : getPanels()) {
            for (Iterator<LayerBox> iterator = pt.getMoveables().iterator(); iterator.hasNext();) {
                LayerBox lb = iterator.next();
                if(lb.get() instanceof DecorePoint) out++;
            }
        }
        return out;
    }

    public NormalVector getNormalVector() {
        for(PanelsTree pt : getPanels()) {
            for (Iterator<LayerBox> iterator = pt.getMoveables().iterator(); iterator.hasNext();) {
                LayerBox lb = iterator.next();
                if(lb.get() instanceof DecoreVector) {
                    DecoreVector dv = (DecoreVector)lb.get();
                    PointBox pb1 = dv.getRelativePoint(0);
                    PointBox pb2 = dv.getRelativePoint(1);
                    // The normal starts at the vector's first point and its direction is the
                    // difference to the second; markers at (10,5) and (10,15) give direction
                    // (0,10).
                    return new NormalVector(pb1, new double[]{pb2.getX()-pb1.getX(), pb2.getY()-pb1.getY()});
                }
            }
        }
        return null;
    }

    public NormalVector getNormalVectorGetter() {
        return new NormalVectorGetter();
    }

    /**
     * Recomputes the normal on every call so it tracks edits to the design; with no DecoreVector
     * it falls back to origin (0,0) and direction (0,1).
     */
    protected class NormalVectorGetter extends NormalVector {
        @Override
        public double[] getVector() {
            NormalVector nv = getNormalVector();
            if(nv==null) return new double[]{0,1};
            else return nv.getVector();
        }

        @Override
        public PointBox getPoint() {
            NormalVector nv = getNormalVector();
            if(nv==null) return new PointBox(0,0);
            else return nv.getPoint();
        }
    }

    public AnchorBox getAnchor() {
        return anchor;
    }

    /**
     * Nastavi hlavni element, to je ten element ze ktereho hrana vede.
     */
    public void setMain(norrirel.core.metamodel.Element e) {
        // The model element is kept for getConnected and its view becomes the main element; null
        // detaches both.
        this.element = e;
        if (e == null)
            this.setMain((Element)null);
        else {
            this.setMain(e.getView());
        }
    }

    /**
     * Attaches only the view, so getConnected will then return null.
     */
    public void setMainWithoutModel(Element e) {
        this.element = null;
        this.setMain(e);
    }

    protected void setMain(Element main) {
        this.main = main;
        if (main == null) {
            mainRect = null;
            if(anchor!=null) anchor.setMain(null);
        } else {
            mainRect = main.getRectBox();
            if(anchor!=null) anchor.setMain(mainRect);
            // A zero move; with an anchor its effect is to copy the anchor's current point into
            // defaultPosition.
            moveRel(0, 0);
        }
    }

    public Element getMain() {
        return main;
    }

    /**
     * Rotates point by the angle that getAngle gives for the vector.
     */
    protected double[] rotate(double[] point, double[] vector) {
        double a = getAngle(vector[0], vector[1]);
        return rotate(point, a);
    }

    protected double[] rotate(double[] point, double a) {
        double[] out = new double[2];
        // Standard rotation by a; since y points down on screen, a=π/2 turns (1,0) into about
        // (0,1), which appears clockwise.
        out[0] = point[0] * Math.cos(a) - point[1] * Math.sin(a);
        out[1] = point[0] * Math.sin(a) + point[1] * Math.cos(a);
        return out;
    }

    /**
     * Maps a diagram point around the anchor point, first by the anchor normal's angle and then by
     * the vertically mirrored design normal's angle, rounding to whole pixels.
     */
    protected PointBox getRotatedPoint(int x, int y) {
        // posun oproti nulovemu bodu:
        PointBox center = anchor.getPoint();
        PointBox out = new PointBox(center.getX(), center.getY());
        // normala:
        NormalVector nv = getNormalVectorGetter();
        // rotace o uhel dany normali:
        double[] vector1 = nv.getVector();
        // Mirroring in place changes no stored state, because each call to the normal getter
        // builds a new array.
        vector1[1] = -vector1[1];
        // normala kotvy:
        double[] vector2;
        if(anchor==null) vector2 = new double[]{1,0};
        else  vector2 = anchor.getNormalVector().getVector();
        // bod relativne ke stredu
        double[] np = new double[]{x-center.getX(), y-center.getY()};
        // rotace o dany uhel:
        np = rotate(np, vector2);
        np = rotate(np, vector1);
        // vraceni posunu bodu
        out.set((int)Math.round(out.getX()+np[0]), (int)Math.round(out.getY()+np[1]));
        return out;
    }

    /**
     * Maps a design-coordinate point into the diagram: takes its offset from the normal's origin,
     * rotates it by the design normal's angle minus the anchor normal's angle, and adds the anchor
     * point, or defaultPosition when there is no anchor.
     */
    private PointBox getRotatedPoint(PointBox pb) {
        RectBox rect = design.getModelContainer().getRectBox();
        // normala:
        NormalVector nv = getNormalVectorGetter();
        // bod relativne ke stredu normaly:
        PointBox center = nv.getPoint();
        double[] c = new double[]{pb.getX()-center.getX(),pb.getY()-center.getY()};
        int x, y;
        // posun na souradnice kotvy:
        if(anchor!=null) {
            x = anchor.getPoint().getX();
            y = anchor.getPoint().getY();
            double angle1 = getAngle(anchor.getNormalVector().getVector()[0], anchor.getNormalVector().getVector()[1]);
            double angle2 = getAngle(nv.getVector()[0], nv.getVector()[1]);
            // Example: design normal (0,1) has angle 3π/2 and anchor normal (1,0) has 0, so an
            // offset (5,0) turns into (0,-5) and lands 5 pixels above the anchor.
            c = rotate(c, angle2-angle1);
        } else {
            x = defaultPosition.getX();
            y = defaultPosition.getY();
            double angle1 = getAngle(1,0);
            double angle2 = getAngle(nv.getVector()[0], nv.getVector()[1]);
            c = rotate(c, angle2-angle1);
        }

        x += (int)Math.round(c[0]);
        y +=  (int)Math.round(c[1]);
        return new PointBox(x, y);
    }

    /**
     * Maps corner i of the design container's rectangle the same way: 0 top-left, 1 top-right, 2
     * bottom-right, 3 bottom-left, each taken relative to the normal's origin.
     */
    private PointBox getRotatedPoint(int i) {
        RectBox rect = design.getModelContainer().getRectBox();
        // normala:
        NormalVector nv = getNormalVectorGetter();
        // roh obdelniku relativne ke stredu normaly:
        PointBox center = nv.getPoint();
        double[] c = new double[]{center.getX(),center.getY()};

        // For a 40×20 container with the normal starting at (20,10), corner 2 gives offset (20,10)
        // and corner 0 gives (-20,-10); any other i leaves c as the origin's own coordinates.
        switch(i) {
            case 0:
                c[0] = -c[0];
                c[1] = -c[1];
                break;
            case 1:
                c[0] = rect.getWidth()-c[0];
                c[1] = -c[1];
                break;
            case 2:
                c[0] = rect.getWidth()-c[0];
                c[1] = rect.getHeight()-c[1];
                break;
            case 3:
                c[0] = -c[0];;
                c[1] = rect.getHeight()-c[1];;
                break;
        }

        int x, y;
        // posun na souradnice kotvy:
        if(anchor!=null) {
            x = anchor.getPoint().getX();
            y = anchor.getPoint().getY();
            double angle1 = getAngle(anchor.getNormalVector().getVector()[0], anchor.getNormalVector().getVector()[1]);
            double angle2 = getAngle(nv.getVector()[0], nv.getVector()[1]);
            c = rotate(c, angle2-angle1);
        } else {
            x = defaultPosition.getX();
            y = defaultPosition.getY();
            double angle1 = getAngle(1,0);
            double angle2 = getAngle(nv.getVector()[0], nv.getVector()[1]);
            c = rotate(c, angle2-angle1);
        }

        x += (int)Math.round(c[0]);
        y +=  (int)Math.round(c[1]);
        return new PointBox(x, y);
    }

    /**
     * Draws the selection overlay without a transform, since getPolygon already holds mapped
     * corners, then draws the design under a temporary translate and rotate that are undone in
     * reverse order so later drawing with g is unaffected.
     */
    public void paint(Graphics2D g) {
        if (isSelected()) {
            g.setColor(new Color(127, 127, 127, 32));
            Polygon p = getPolygon();
            g.fillPolygon(p);
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[]{2f}, 0f));
            g.setColor(new Color(0, 0, 0, 48));
            g.drawPolygon(p);
        }
        // posun, aby stred normaly lezel na kotve
        NormalVector nv = getNormalVectorGetter();
        // Translation that moves the normal's origin onto the anchor point.
        int tx = anchor.getPoint().getX() - nv.getPoint().getX();
        int ty = anchor.getPoint().getY() - nv.getPoint().getY();
        // rotace
        double[] vector1 = nv.getVector();
        double[] vector2 = null;
        if(anchor==null) vector2 = new double[]{1,0};
        else  vector2 = anchor.getNormalVector().getVector();
        // Example: anchor normal (1,0) gives 0 and design normal (0,1) gives 3π/2, so angle is
        // -3π/2; g.rotate(3π/2) turns clockwise on screen by 270°, carrying the downward design
        // normal to point right along the anchor normal.
        double angle = getAngle(vector2[0], vector2[1])-getAngle(vector1[0], vector1[1]);
        // posun
        g.translate(tx, ty);
        // rotace kolem stredu normaly
        g.rotate(-angle, nv.getPoint().getX(), nv.getPoint().getY());
        // samotny obraz
        design.paint(g);
        // rotace zpet
        g.rotate(angle, nv.getPoint().getX(), nv.getPoint().getY());
        // posun zpet
        g.translate(-tx, -ty);
    }

    public boolean isIn(RectBox rectBox) {
        PointBox pb;
        // True only when all four mapped corners lie inside rectBox; the first corner outside ends
        // the check.
        for(int i=0; i<4; i++) {
            pb = getRotatedPoint(i);
            if(!rectBox.isInside(pb.getX(), pb.getY())) return false;
        }
        return true;
    }

    public boolean isIn(InsideInterface insideInterface) {
        return isIn(insideInterface.getRectBox());
    }

    /**
     * Axis-aligned box around the four mapped corners; corners (0,0), (10,-5), (15,5) and (5,10)
     * give the box from (0,-5) to (15,10).
     */
    public RectBox getRectBox() {
        int x1, x2, y1, y2;
        PointBox pb;
        pb = getRotatedPoint(0);
        x1 = pb.getX(); y1 = pb.getY();
        x2 = pb.getX(); y2 = pb.getY();
        for(int i=1; i<4; i++) {
            pb = getRotatedPoint(i);
            x1 = Math.min(x1, pb.getX());
            y1 = Math.min(y1, pb.getY());
            x2 = Math.max(x2, pb.getX());
            y2 = Math.max(y2, pb.getY());
        }
        return new RectBox(new PointBox(x1,y1), new PointBox(x2,y2));
    }

    public Polygon getPolygon() {
        int[] xs = new int[4];
        int[] ys = new int[4];
        PointBox pb;
        // Corners are added in order 0 to 3, which goes around the rectangle, so the polygon
        // outline does not cross itself.
        for(int i=0; i<4; i++) {
            pb = getRotatedPoint(i);
            xs[i] = pb.getX();
            ys[i] = pb.getY();
        }
        return new Polygon(xs, ys, 4);
    }

    public boolean contains(int x, int y) {
        return isInside(x,y);
    }

    /**
     * Hit test against the rotated outline rather than the bounding box, so the empty corners
     * around a tilted end do not count.
     */
    public boolean isInside(int x, int y) {
        return getPolygon().contains(x,y);
    }

    /**
     * With an anchor, sets its point and copies the values read back from it into defaultPosition.
     */
    public void moveTo(int x, int y) {
        if(anchor==null) defaultPosition.set(x, y);
        else {
            PointBox pb = anchor.getPoint();
            pb.set(x, y);
            defaultPosition.set(pb.getX(), pb.getY());
        }
    }

    public PointBox getLeftTop() {
        // Without an anchor this returns defaultPosition itself, so a caller that changes the
        // returned point moves the end.
        if(anchor==null) return defaultPosition;
        else return anchor.getPoint();
    }

    public void moveRel(int relX, int relY) {
        if(anchor==null) defaultPosition.moveRel(relX, relY);
        else {
            PointBox pb = anchor.getPoint();
            pb.moveRel(relX, relY);
            defaultPosition.set(pb.getX(), pb.getY());
        }

    }

    /**
     * Two ends are equal when their positions are equal, whatever their main element or design.
     */
    public boolean equals(Object o) {
        if (o instanceof End) {
            End e = (End) o;
            return e.getLeftTop().equals(getLeftTop());
        } else {
            return false;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visibled) {
        this.visible = visibled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPreferRelativeMoving(boolean preferRelativeMoving) {
        this.preferRelativeMoving = preferRelativeMoving;
    }

    public boolean isPreferRelativeMoving() {
        return preferRelativeMoving;
    }

    public void setLayer(int layer) {
        // vrstva se odvozuje od hlavniho elementu
    }

    /**
     * One layer below the main element, and setLayer does not change it; a detached end reports
     * Integer.MIN_VALUE.
     */
    public int getLayer() {
        if (main == null)
            return Integer.MIN_VALUE;
        else
            return main.getLayer() - 1;
    }

    public int getCountOfProperties() {
        return 0;
    }

    public Property getProperty(int i) {
        return null;
    }

    public void addProperty(Property p) {
    }

    public List getProperties() {
        return new LinkedList();
    }

    /**
     * The result lies in [0, 2π], measured with y pointing up, so (0,1), which points down on the
     * screen, gives 3π/2. The zero vector gives 0, and vertical vectors avoid dividing by zero.
     * When dx<0, π is added to reach the left half-plane; for example, (-1,1) gives
     * atan(1)+π = 5π/4.
     */
    protected double getAngle(double dx, double dy) {
        double angle;
        if(dx==0) {
            if(dy<0) angle = Math.PI/2d;
            else if(dy==0) angle = 0;
            else angle = -Math.PI/2d;
        } else {
            angle = Math.atan(-dy/dx);
            if(dx<0) angle = Math.PI + angle;
        }
        while(angle<0) angle += 2*Math.PI;
        while(angle>2*Math.PI) angle -= 2*Math.PI;
        return angle;
    }

    /**
     * Vraci defaultni menu container pro tento objekt.
     */
    public MenuContainer getMenuContainer() {
        // Uses the anchor point or defaultPosition, so the detach item appears only if that point
        // lies inside the mapped polygon.
        PointBox pb = getLeftTop();
        return getMenuContainer(pb.getX(), pb.getY());
    }

    public MenuContainer getMenuContainer(int x, int y) {
        // pokud je konec pripojen k necemu tak lze provest odpojit.
        if(isInside(x,y) && getMain() != null) {
            MenuContainer mc = new MenuContainer(null);
            mc.add("odpojit", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Detaches both the model element and the view.
                    setMain((norrirel.core.metamodel.Element)null);
                }
            });
            if(menuContainerDynamic!=null) mc = menuContainerDynamic.getMenuContainer(mc);
            return mc;
        } else {
            // Elsewhere only the dynamic menu can supply entries, built from an empty start;
            // without one the result is null.
            return menuContainerDynamic==null ? null : menuContainerDynamic.getMenuContainer(null);
        }
    }

    protected List getList(Object[] objects) {
        List out = new LinkedList();
        for(Object o: objects) out.add(o);
        return out;
    }

    /**
     * Each function body is a single Term that throws ReturnException to carry its result out of
     * the Block.
     */
    private void generateMethods() {
        // The same Var object is both the declared parameter of connectTo and what its term reads.
        Var var = new Var("i");
        Block block = new Block(getList(new Object[]{
                new Term() {
                    public Variable getValue() {
                        Variable v = var.getValue();
                        // An argument whose base is not a model Element is ignored, and the call
                        // still returns null.
                        if(v.getBase() instanceof norrirel.core.metamodel.Element) {
                            setMain((norrirel.core.metamodel.Element)v.getBase());
                        }
                        throw new ReturnException(new NullVariable());
                    }
                }
        }));
        // connectTo takes one argument; disconnect and getConnected take none.
        contains.put("connectTo", new UserFunction(new IdentToken("connectTo"), getList(new Object[]{var}), block));

        block = new Block(getList(new Object[]{
                new Term() {
                    public Variable getValue() {
                        setMain((norrirel.core.metamodel.Element)null);
                        throw new ReturnException(new NullVariable());
                    }
                }
        }));
        contains.put("disconnect", new UserFunction(new IdentToken("disconnect"), getList(new Object[]{}), block));

        block = new Block(getList(new Object[]{
                new Term() {
                    public Variable getValue() {
                        // Gives the model element's script value, or NullVariable when detached or
                        // attached only through setMainWithoutModel.
                        throw new ReturnException(element == null ? new NullVariable() : element.getValue());
                    }
                }
        }));
        contains.put("getConnected", new UserFunction(new IdentToken("getConnected"), getList(new Object[]{}), block));
    }

    public Loader startElement(String name, Map attributes) {
        return null;
    }

    public boolean endElement(String name) {
        return false;
    }

    public void load(Loader sub) {
    }

    public void setCharecters(String value) {
    }

    public String getName() {
        return "";
    }

    /** Nic nedela.
     */
    public void setValue(Variable value) {
    }

    /**
     * Returns this same object, so a clone shares all state with the original.
     */
    public Getter clone() {
        return this;
    }

    public Variable getValue() {
        // A new EndVariable is made on every call.
        return new EndVariable(this);
    }

    /**
     * Point that ignores its own coordinates and maps pb through the end's current placement on
     * each read, so it follows the end as it moves or turns; x and y each run a full mapping.
     */
    protected static class EndPointBox extends PointBox {
        PointBox pb;
        private final End end;

        public EndPointBox(End end, PointBox pb) {
            super(0,0);
            this.end = end;
            this.pb = pb;
        }

        @Override
        public int getX() {
            return end.getRotatedPoint(pb).getX();
        }

        @Override
        public int getY() {
            return end.getRotatedPoint(pb).getY();
        }
    }

    /**
     * Looks up define point nr on every read, so it reflects markers added to or removed from the
     * design later.
     */
    protected static class DefinePointGetter extends PointBox {
        private int nr;
        private final End end;

        public DefinePointGetter(End end, int i) {
            super(0,0);
            this.end = end;
            this.nr = i;
        }

        public int getX() {
            PointBox pb = end.getDefinePoint(nr);
            // With no define point nr, falls back to the design origin (0,0) mapped into the
            // diagram.
            if(pb==null) return end.getRotatedPoint(new PointBox(0,0)).getX(); //if defaultPount is necessary
            else return pb.getX();
        }

        public int getY() {
            PointBox pb = end.getDefinePoint(nr);
            if(pb==null) return end.getRotatedPoint(new PointBox(0,0)).getY(); //if defaultPount is necessary
            else return pb.getY();
        }

    }
}
