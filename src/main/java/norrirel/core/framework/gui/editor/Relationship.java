/*
 * Draws and edits one relationship in the graph editor: two end shapes joined through a draggable
 * center point by two lines, one from each end's first defining point to the center. Painting, hit
 * testing, moving and selection are passed on to these parts, but moving the relationship shifts
 * only the center and the lines, not the ends. The context menu combines the parts' menus, a
 * replacement submenu of meta-relationships whose design can join the current end elements in
 * either orientation, and script entries from a dynamic menu built in the constructor. Saving
 * writes the center and line geometry as nested tags, and loading hands those same objects back as
 * sub-loaders.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.JComponentIcon;
import norrirel.core.framework.gui.MenuContainer;
import norrirel.core.framework.gui.MenuContainerDynamic;
import norrirel.core.framework.gui.MenuContainerInterface;
import norrirel.core.framework.gui.MetaRelationshipViewer;
import norrirel.core.framework.other.SortedList;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * Graficke zobrazeni vazby: dva konce (end1, end2), dve cary (left, right) a stredovy bod center, ktery je spojuje.
 */
public class Relationship extends PropertyData implements MenuContainerInterface, Moveable, MoveableContainerInterface, PaintLayerInterface, Loader {

    /**
     * Ends are indexed 0 and 1 by getEnd and the per-end style methods; the left line belongs to
     * end 0 and the right line to end 1.
     */
    protected End end1;
    protected End end2;
    protected RelationshipLine left;
    protected RelationshipLine right;
    /**
     * The same position object of this handle is passed to both lines as their second point, so
     * both lines are built on it.
     */
    protected Drager center;
    private boolean selected = false;
    private boolean visible = true;
    private boolean preferRelativeMoving = true;
    /**
     * Model relationship shown by this view; getMenuContainer(x, y) handles it being null.
     */
    private norrirel.core.metamodel.Relationship baseOn;
    /**
     * Stays null when building the script menus fails in the constructor.
     */
    private MenuContainerDynamic menuContainerDynamic;

    public Relationship(norrirel.core.metamodel.Relationship baseOn, End end1, End end2) {
        this.baseOn = baseOn;
        this.end1 = end1;
        this.end2 = end2;
        // Each end's first defining point (index 0) is the anchor its line starts from.
        PointBox pb1 = end1.getDefinePointGetter(0);
        PointBox pb2 = end2.getDefinePointGetter(0);
        // Integer midpoint of the two anchors, e.g. (10,20) and (31,40) give (20,30).
        center = new Drager(new PointBox((pb1.getX() + pb2.getX()) / 2, (pb1.getY() + pb2.getY()) / 2));
        left = new RelationshipLine(pb1, center.getPosition(), new IntBox(1), new StrokeBox(), new ColorBox());
        right = new RelationshipLine(pb2, center.getPosition(), new IntBox(1), new StrokeBox(), new ColorBox());

        // Any exception here is swallowed, so the relationship is still built, only without script
        // menus.
        try {
            SemanticAnalyzer sa = ((MetaGraph) baseOn.getGraph().getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer();
            // The relationship's own value is the single argument variable given to the script
            // menu.
            menuContainerDynamic = new MenuContainerDynamic(sa, baseOn.getContains(), new Variable[]{baseOn.getValue()});
            if (end1 != null) {
                // Each end gets the same value plus its index, 0 or 1.
                end1.createMenuContainerDynamic(sa, baseOn.getValue(), 0);
            }
            if (end2 != null) {
                end2.createMenuContainerDynamic(sa, baseOn.getValue(), 1);
            }
        } catch (Exception e) {
        }
    }

    public norrirel.core.metamodel.Relationship getBaseOn() {
        return baseOn;
    }

    /**
     * Index 0 selects the left line and 1 the right; any other index is ignored, as in the other
     * style setters below.
     */
    public void setColorBox(int end, ColorBox colorBox) {
        if (end == 0) {
            left.setColorBox(colorBox);
        }
        if (end == 1) {
            right.setColorBox(colorBox);
        }
    }

    public void setStrokeBox(int end, StrokeBox strokeBox) {
        if (end == 0) {
            left.setStrokeBox(strokeBox);
        }
        if (end == 1) {
            right.setStrokeBox(strokeBox);
        }
    }

    public void setWidthIntBox(int end, IntBox width) {
        if (end == 0) {
            left.setWidthIntBox(width);
        }
        if (end == 1) {
            right.setWidthIntBox(width);
        }
    }

    /**
     * Returns null for any index other than 0 or 1, as do the other style getters and getEnd.
     */
    public ColorBox getColorBox(int end) {
        if (end == 0) {
            return left.getColorBox();
        }
        if (end == 1) {
            return right.getColorBox();
        }
        return null;
    }

    public StrokeBox getStrokeBox(int end) {
        if (end == 0) {
            return left.getStrokeBox();
        }
        if (end == 1) {
            return right.getStrokeBox();
        }
        return null;
    }

    public IntBox getWidthIntBox(int end) {
        if (end == 0) {
            return left.getWidthIntBox();
        }
        if (end == 1) {
            return right.getWidthIntBox();
        }
        return null;
    }

    public End getEnd(int end) {
        if (end == 0) {
            return end1;
        }
        if (end == 1) {
            return end2;
        }
        return null;
    }

    public Drager getCenter() {
        return center;
    }

    /**
     * Recomputes the midpoint from the ends' current anchors, dropping any offset the center was
     * dragged to; set changes the existing position object instead of replacing it.
     */
    public void resetCenter() {
        int x = (end1.getDefinePointGetter(0).getX() + end2.getDefinePointGetter(0).getX()) / 2;
        int y = (end1.getDefinePointGetter(0).getY() + end2.getDefinePointGetter(0).getY()) / 2;
        center.getPosition().set(x, y);
    }

    /**
     * Lines are drawn before the ends so the ends cover the line tips; the center handle is drawn
     * only while selected.
     */
    public void paint(Graphics2D g) {
        left.paint(g);
        right.paint(g);
        end1.paint(g);
        end2.paint(g);
        if (isSelected()) {
            center.paint(g);
        }
    }

    /**
     * Ignored, because the layer is derived from the ends.
     */
    public void setLayer(int layer) {
    }

    public int getLayer() {
        // Integer average of the end layers, e.g. layers 2 and 5 give 3.
        return (end1.getLayer() + end2.getLayer()) / 2;
    }

    /**
     * Gathers the center, both ends and the lines' own moveable parts, each wrapped in a LayerBox,
     * into one sorted list.
     */
    public SortedList<LayerBox> getMoveables() {
        SortedList<LayerBox> out = new SortedList<LayerBox>();
        out.add(new LayerBox(center));
        out.add(new LayerBox(end1));
        out.add(new LayerBox(end2));
        out.addAll(left.getMoveables());
        out.addAll(right.getMoveables());
        return out;
    }

    /**
     * Pro testovani clicku. Tzn. da sa objekt o tyto souradnice clicknout
     */
    public boolean contains(int x, int y) {
        // Adds the center handle and the lines' contains test to the isInside test below.
        if (isInside(x, y)) {
            return true;
        }
        if (center.isInside(x, y)) {
            return true;
        }
        return left.contains(x, y) || right.contains(x, y);
    }

    public boolean isInside(int x, int y) {
        return end1.isInside(x, y) || end2.isInside(x, y) || left.isInside(x, y) || right.isInside(x, y);
    }

    public void moveTo(int x, int y) {
        // Turns the absolute target into a delta from the center's left and top, e.g. center at
        // (50,40) and moveTo(60,45) give moveRel(10,5).
        moveRel(x - center.getLeft(), y - center.getTop());
    }

    public void moveRel(int relX, int relY) {
        // The ends stay where they are; only the center and the lines shift.
        center.moveRel(relX, relY);
        left.moveRel(relX, relY);
        right.moveRel(relX, relY);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        left.setSelected(selected);
        right.setSelected(selected);
        center.setSelected(selected);
        // The center handle is shown only while the relationship is selected.
        center.setVisible(selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        // Only stored; paint does not read this flag.
        this.visible = visible;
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

    /**
     * True only when every part, both ends, the center and both lines, lies in the rectangle.
     */
    public boolean isIn(RectBox rect) {
        return end1.isIn(rect) && end2.isIn(rect) && center.isIn(rect) && left.isIn(rect) && right.isIn(rect);
    }

    @Override
    public MenuContainer getMenuContainer() {
        // Without a position no menu is offered; menus come from getMenuContainer(x, y).
        return null;
    }

    /**
     * Renders the current meta-relationship as a 100 by 30 image to head the replacement submenu.
     */
    private JComponent getRelationshipMenuItemPanel(MetaRelationship mr) {
        MetaRelationshipViewer mrv = mr.getView();
        mrv.getModelContainer().setSize(100, 30);
        mrv.get().resetCenter();
        return new JComponentIcon(new ImageIcon(mrv.getModelContainer().print()));
    }

    /**
     * Renders a 100 by 30 preview of a candidate meta-relationship; swap mirrors it so the preview
     * shows the flipped orientation.
     */
    private JMenuItem getRelationshipMenuItem(MetaRelationship mr, boolean swap) {
        int width = 100;
        int height = 30;
        MetaRelationshipViewer mrv = mr.getView();
        mrv.getModelContainer().setSize(width, height);
        mrv.get().resetCenter();
        BufferedImage bi = mrv.getModelContainer().print();
        if (swap) {
            // zrcadlove prevraceni obrazku podle svisle osy
            int[] l = new int[height];
            int[] r = new int[height];
            // Exchanges column x with column width - x - 1, one column of height pixels at a time;
            // for width 100, columns 0 to 49 swap with 99 down to 50.
            for (int x = 0; x < width / 2; x++) {
                l = bi.getRGB(x, 0, 1, height, l, 0, 1);
                r = bi.getRGB(width - x - 1, 0, 1, height, r, 0, 1);
                bi.setRGB(x, 0, 1, height, r, 0, 1);
                bi.setRGB(width - x - 1, 0, 1, height, l, 0, 1);
            }
        }
        return new JMenuItem(new ImageIcon(bi));
    }

    public MenuContainer getMenuContainer(int x, int y) {
        // Menus of the part under the cursor come first.
        MenuContainer mc = getBaseMenuContainer(x, y);
        // Viewers of the metamodel show relationships without a model relationship (and so without
        // script menus); they get only the parts' menus.
        if (baseOn == null) {
            return mc;
        }
        // Records that mc was created here, so it can be dropped again when the submenu ends up
        // unused.
        boolean ifChangeReady = false;
        if (mc == null) {
            mc = new MenuContainer(null);
            ifChangeReady = true;
        }
        JMenu jm = new JMenu("zam\u011bnit");
        // The header is a preview of the current relationship, followed by a separator.
        jm.add(getRelationshipMenuItemPanel((MetaRelationship) baseOn.getBaseOn()));
        jm.addSeparator();
        MetaGraph mg = ((MetaRelationship) baseOn.getBaseOn()).getMetaGraph();
        for (MetaRelationship mr : mg.getMetaRelationships()) {
            // For i = 0 candidate end 0 must accept our end 0 and candidate end 1 our end 1; for i
            // = 1 the ends are crossed via 1 ^ i. An end with no attached element accepts
            // anything, so a candidate can appear twice, once per orientation.
            for (int i = 0; i < 2; i++) {
                if ((getEnd(0).getMain() == null || mr.getDesign().conecting(i, getEnd(0).getMain().getBaseOn())) && (getEnd(1).getMain() == null || mr.getDesign().conecting(1 ^ i, getEnd(1).getMain().getBaseOn()))) {
                    final boolean swap = (i == 1);
                    final MetaRelationship metaRelationship = mr;
                    JMenuItem jmi = getRelationshipMenuItem(mr, swap);
                    jmi.addActionListener(new ActionListener() {

                        // If the source line rlb is split, splits rln, copies the split point and
                        // recurses into both halves, so the bends of rlb are rebuilt on rln at any
                        // depth.
                        private RelationshipLine copy(RelationshipLine rln, RelationshipLine rlb) {
                            RelationshipLine out = new RelationshipLine(rln.getLeft(), rln.getRight(), rln.getWidthIntBox(), rln.getStrokeBox(), rln.getColorBox());
                            if (rlb.getCenter() != null) {
                                rln.split();
                                rln.getCenter().set(rlb.getCenter().getX(), rlb.getCenter().getY());
                                copy(rln.getLeftPart(), rlb.getLeftPart());
                                copy(rln.getRightPart(), rlb.getRightPart());
                            }
                            return out;
                        }

                        public void actionPerformed(ActionEvent ae) {
                            // The new instance is created and set up while UndoManager is paused;
                            // the graph change follows after resume.
                            UndoManager.pause();
                            norrirel.core.metamodel.Relationship r = (norrirel.core.metamodel.Relationship) metaRelationship.createInstance(baseOn.getGraph());
                            Relationship rv = r.getView();
                            for (int i = 0; i < 2; i++) {
                                // With swap, our end i maps to new end i ^ 1; it gets the same
                                // attached element and is moved to our end's left-top corner.
                                rv.getEnd(swap ? (i ^ 1) : i).setMain(getEnd(i).getMain());
                                PointBox pb = getEnd(i).getLeftTop();
                                rv.getEnd(swap ? (i ^ 1) : i).moveTo(pb.getX(), pb.getY());
                                // The center position and the line bends of the old view are
                                // copied onto the new view.
                                pb = center.getPosition();
                                rv.center.getPosition().set(pb.getX(), pb.getY());
                                copy(rv.left, left);
                                copy(rv.right, right);
                            }
                            UndoManager.resume();
                            // The old relationship is replaced in the graph by the new one, which
                            // is then selected and repainted.
                            baseOn.getGraph().remove(baseOn);
                            baseOn.getGraph().add(r);
                            BaseView.getInstance().setSelected(rv);
                            BaseView.getInstance().repaintSelected();
                        }
                    });
                    jm.add(jmi);
                }
            }
        }
        // The header and separator count as two items, so the submenu is added only when it holds
        // at least two candidate entries; otherwise an mc created here is dropped again.
        if (jm.getItemCount() > 3) {
            mc.add(jm);
        } else if (ifChangeReady) {
            mc = null;
        }
        if (menuContainerDynamic != null) {
            // Script entries are merged in by the dynamic container, which receives mc even when
            // it is null.
            mc = menuContainerDynamic.getMenuContainer(mc);
        }
        return mc;
    }

    /**
     * The first non-null menu wins, checked in the order end1, end2, left line, right line.
     */
    public MenuContainer getBaseMenuContainer(int x, int y) {
        MenuContainer mc = end1.getMenuContainer(x, y);
        if (mc != null) {
            return mc;
        }
        mc = end2.getMenuContainer(x, y);
        if (mc != null) {
            return mc;
        }
        mc = left.getMenuContainer(x, y);
        if (mc != null) {
            return mc;
        }
        return right.getMenuContainer(x, y);
    }

    public PropertyData copy() {
        throw new RuntimeException("Relationship.copy isn't implement...");
    }

    /**
     * An element fits the given end when its meta element equals, or is an instance of, any entry
     * in that end's connecting box; null fits nowhere.
     */
    public boolean conecting(int end, norrirel.core.metamodel.Element elm) {
        if (elm == null) {
            return false;
        }

        MetaElement me = (MetaElement) elm.getBaseOn();
        ElementAndRoleBox c = getEnd(end).getConecting();
        for (int i = 0; i < c.size(); i++) {
            if (c.get(i).equals(me)) {
                return true;
            }
            if (me.instanceOf(c.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the center position inside center tags and each line inside left or right tags; a
     * null line is left out.
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("<relationship>");
        sb.append("<center>");
        sb.append(center.getPosition().toString());
        sb.append("</center>");

        if (left != null) {
            sb.append("<left>");
            sb.append(left.toString());
            sb.append("</left>");
        }

        if (right != null) {
            sb.append("<right>");
            sb.append(right.toString());
            sb.append("</right>");
        }

        sb.append("</relationship>");
        return sb.toString();
    }

    //<editor-fold defaultstate="collapsed" desc=" loading ">
    public Loader startElement(String name, Map attributes) {
        if (name.equals("center")) {
            return center.getPosition();
        }
        if (name.equals("left")) {
            return left;
        }
        if (name.equals("right")) {
            return right;
        }
        return null;
    }

    public boolean endElement(String name) {
        // Loading of this object ends at the closing relationship tag.
        return name.equals("relationship");
    }

    public void load(Loader sub) {
    }

    public void setCharecters(String value) {
    }

    public void setValue(Variable variable) {
    }

    public String getName() {
        return "";
    }

    /**
     * Returns this object itself, not a copy.
     */
    public Getter clone() {
        return this;
    }

    public Variable getValue() {
        return new NullVariable();
    }

    public String getDescription() {
        return "relationship";
    }

    public void valueOf(PropertyData propertyData) {
    }

    /**
     * The center position serves as the relationship's left-top point.
     */
    public PointBox getLeftTop() {
        return center.getPosition();
    }
    //</editor-fold>
}
