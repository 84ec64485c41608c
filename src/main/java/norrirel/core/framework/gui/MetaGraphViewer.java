/*
 * Shows a MetaGraph as an editable Swing diagram: every meta role and meta element gets a box
 * view, every parent link gets a generalization line, and every meta relationship gets one line
 * for each pair of connected types. The check method brings the diagram up to date with the graph
 * on every paint. It keeps two caches, one keyed by meta object and one by endpoint pair, so views
 * that still match are reused, new ones are added and stale ones are removed. All role views share
 * one panel design and all element views share another. The texts shown in those designs come from
 * StringBox fields that each view overwrites just before it paints itself.
 */
package norrirel.core.framework.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JOptionPane;

import norrirel.core.framework.gui.editor.Diagram;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Element;
import norrirel.core.framework.gui.editor.End;
import norrirel.core.framework.gui.editor.PaintLayerInterface;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.gui.editor.Relationship;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecoreDrawPolygon;
import norrirel.core.framework.gui.editor.decores.DecoreDrawRect;
import norrirel.core.framework.gui.editor.decores.DecoreFillPolygon;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.gui.editor.decores.DecoreLine;
import norrirel.core.framework.gui.editor.decores.DecorePoint;
import norrirel.core.framework.gui.editor.decores.DecoreTextArea;
import norrirel.core.framework.gui.editor.decores.DecoreVector;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaObject;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.MetaRole;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.AnchorBox;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.ElementAndRoleBox;
import norrirel.core.metamodel.propertydata.FontBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.PropertyData;
import norrirel.core.metamodel.propertydata.RectBox;
import norrirel.core.metamodel.propertydata.StrokeBox;
import norrirel.core.metamodel.propertydata.StringBox;

public class MetaGraphViewer extends EditorPane{
    /**
     * Graph being displayed; check reads its roles, elements and relationships on each paint.
     */
    private MetaGraph metaGraph;
    /**
     * Shared text slots bound into the role and element designs; RoleView and ElementView
     * overwrite them in setData right before painting, so one design can show a different name and
     * body for each box.
     */
    private StringBox name=new StringBox("name");
    private StringBox roleBody=new StringBox("role_body");
    private StringBox elementBody=new StringBox("element_body");
    /**
     * Field initializers run in textual order, so these builders must stay below name, roleBody
     * and elementBody, which they pass into the designs; placed above them, they would receive
     * null.
     */
    private PanelBox role=getRolePanelBox();
    private PanelBox element=getElementPanelBox();
    private PanelBox generalizeEnd=getGeneralizeEndPanelBox();
    private PanelBox nullEnd=getNullEndPanelBox();
    
    /**
     * Diagram subclass used as this pane's model container; it is the only place views are added
     * or removed.
     */
    private Diagram diagram;
    public MetaGraph get(){return metaGraph;}
    
    /**
     * Answers false on every call.
     */
    protected boolean reconnectingRelationships()
    {
        return false;
    }
    
    public MetaGraphViewer(MetaGraph metaGraph)
    {
        this.metaGraph=metaGraph;
        // Every add and remove runs between UndoManager.pause and resume, so the view objects
        // check creates and drops while painting are handled with undo tracking paused.
        diagram=new Diagram(this){
            public void add(PaintLayerInterface pli){
                UndoManager.pause();
                super.add(pli);
                UndoManager.resume();
            }
            public void add(Element element){
                UndoManager.pause();
                super.add(element);
                UndoManager.resume();
            }
            public void add(Relationship relationship){
                UndoManager.pause();
                super.add(relationship);
                UndoManager.resume();
            }
            public void add(Object o){
                UndoManager.pause();
                super.add(o);
                UndoManager.resume();
            }
            public void remove(Object o){
                UndoManager.pause();
                super.remove(o);
                UndoManager.resume();
            }
        };
        setModelContainer(diagram);
    }
    
    /**
     * View cache for roles and elements, keyed by the meta object they display; check rebuilds it
     * on every call.
     */
    private HashMap <MetaObject,Element>cacheElements=new HashMap<MetaObject,Element>();
    /**
     * Cache of generalization and defined relationship lines, keyed by endpoint views (and by meta
     * relationship for RelationshipDefine keys).
     */
    private HashMap <RelationshipParent,Relationship>cacheRelationships=new HashMap<RelationshipParent,Relationship>();
    
    /**
     * Rebuilds both caches from the current graph: matching entries are moved from the old cache
     * to a fresh copy, missing ones are created and added to the diagram, and whatever is left in
     * the old cache is removed from the diagram. For example, with cached roles A and C and graph
     * roles A and B, A is reused, B is created, and C is removed.
     */
    private void check()
    {

        // Fresh maps are filled while the old ones are drained, so after the loops the old maps
        // hold exactly the stale views.
        HashMap <MetaObject,Element>copyElements=new HashMap<MetaObject,Element>();
        HashMap <RelationshipParent,Relationship>copyRelationships=new HashMap<RelationshipParent,Relationship>();
        
        for(MetaRole mr:metaGraph.getMetaRoles())
        {
            // Removing the hit from the old cache is what keeps it out of the stale-removal loop
            // below.
            if(cacheElements.containsKey(mr))
            {
                copyElements.put(mr, cacheElements.get(mr));
                cacheElements.remove(mr);
            }
            else
            {
                RoleView rv=new RoleView(this,mr);
                copyElements.put(mr,rv);
                diagram.add(rv);
            }
        }
        
        for(MetaElement me:metaGraph.getMetaElements())
        {
            if(cacheElements.containsKey(me))
            {
                copyElements.put(me, cacheElements.get(me));
                cacheElements.remove(me);
            }
            else
            {
                ElementView ev=new ElementView(this,me);
                copyElements.put(me,ev);
                diagram.add(ev);
            }
        }

        // Entries still left here have no matching role or element in the graph any more.
        for(MetaObject mo:cacheElements.keySet())
        {
            diagram.remove(cacheElements.get(mo));
        }
        // Element views must be settled before relationships, because the relationship keys below
        // look up endpoint views in copyElements.
        cacheElements=copyElements;
        
        for(MetaRole mr:metaGraph.getMetaRoles())
        {
            for(int i=0;i<mr.getParents().size();i++)
            {
                // One generalization line per parent, drawn from the parent's view to this role's
                // view; the key compares the views, so an unchanged link keeps its existing line.
                RelationshipParent rp=new RelationshipParent(copyElements.get(mr.getParents().get(i)), copyElements.get(mr));
                if(cacheRelationships.containsKey(rp))
                {
                    copyRelationships.put(rp, cacheRelationships.get(rp));
                    cacheRelationships.remove(rp);
                }
                else
                {
                    Relationship r=rp.getView();
                    copyRelationships.put(rp, r);
                    diagram.add(r);
                }
            }
        }

        // Same reconciliation as for roles, applied to the parent links of meta elements.
        for(MetaElement me:metaGraph.getMetaElements())
        {
            for(int i=0;i<me.getParents().size();i++)
            {
                RelationshipParent rp=new RelationshipParent(copyElements.get(me.getParents().get(i)), copyElements.get(me));
                if(cacheRelationships.containsKey(rp))
                {
                    copyRelationships.put(rp, cacheRelationships.get(rp));
                    cacheRelationships.remove(rp);
                }
                else
                {
                    Relationship r=rp.getView();
                    copyRelationships.put(rp, r);
                    diagram.add(r);
                }
            }
        }
        
        // A meta relationship becomes lines only when both of its end properties are found; each
        // end holds a list of connected elements or roles.
        for(MetaRelationship mr:metaGraph.getMetaRelationships())
        {
            ElementAndRoleBox left=null;
            ElementAndRoleBox right=null;
            
            for(int i=0;i<mr.getCountOfMetaProperties();i++)
            {
                MetaProperty mp=mr.getMetaProperty(i);
                // These names are matched exactly; a relationship whose properties are named
                // differently is skipped by the check below.
                if(mp.getName().equals("ends[0].conecting"))left=(ElementAndRoleBox)mp.getData();
                if(mp.getName().equals("ends[1].conecting"))right=(ElementAndRoleBox)mp.getData();
            }
            
            if(left==null||right==null)continue;
            
            // Builds the cross product of the two ends: for example, 2 types on the left and 3 on
            // the right give 6 lines, each keyed by the meta relationship plus its endpoint pair.
            for(int l=0;l<left.size();l++)
            {
                for(int r=0;r<right.size();r++)
                {
                    RelationshipDefine rd=new RelationshipDefine(mr,copyElements.get(left.get(l)), copyElements.get(right.get(r)));
                    if(cacheRelationships.containsKey(rd))
                    {
                        copyRelationships.put(rd, cacheRelationships.get(rd));
                        cacheRelationships.remove(rd);
                    }
                    else
                    {
                        Relationship rs=rd.getView();
                        copyRelationships.put(rd, rs);
                        diagram.add(rs);
                    }
                }
            }
        }
        
        // The loop variable covers RelationshipDefine keys as well, since they extend
        // RelationshipParent; both kinds of stale line are removed here.
        for(RelationshipParent rp:cacheRelationships.keySet())
        {
            diagram.remove(cacheRelationships.get(rp));
        }
        
        cacheRelationships=copyRelationships;
    }
    /**
     * Syncing runs on every repaint, so edits to the graph show up the next time the pane is
     * painted.
     */
    public void paint(Graphics g){
        check();
        super.paint(g);
    }
    
    /**
     * Key for a generalization line between two views; it also builds that line.
     */
    class RelationshipParent
    {
        protected Element parent,child;
        public RelationshipParent(Element parent,Element child)
        {
            this.parent=parent;
            this.child=child;
        }
        /**
         * The parent end uses the generalization triangle anchored on the parent's rectangle; the
         * child end uses the small plain box at the child's centre.
         */
        public Relationship getView()
        {
            End end1=new End(AnchorBox.Type.ON_RECT,generalizeEnd);
            end1.setMainWithoutModel(parent);
            
            End end2=new End(AnchorBox.Type.CENTER,nullEnd);
            end2.setMainWithoutModel(child);
            
            // A right-click is offered first to the left side, then to the right; the first
            // non-null MenuContainer wins.
            Relationship out=new Relationship(null, end1,end2){
                public MenuContainer getMenuContainer(int x, int y)
                {
                    MenuContainer mc=left.getMenuContainer(x, y);
                    if(mc!=null)return mc;
                    return right.getMenuContainer(x, y);
                }
            };
            // Widths are set for both halves, index 0 and 1, of the line.
            out.getWidthIntBox(0).set(2);
            out.getWidthIntBox(1).set(2);
            return out;
        }
        /**
         * Order matters in equality: (A,B) and (B,A) are different keys, although the XOR hash
         * gives them the same bucket.
         */
        public boolean equals(Object o)
        {
            RelationshipParent rp=(RelationshipParent)o;
            return parent.equals(rp.parent)&&child.equals(rp.child);
        }
        public int hashCode()
        {
            return parent.hashCode()^child.hashCode();
        }
    }

    /**
     * Key for a line defined by a meta relationship; two keys are equal only when both the
     * endpoints and the relationship match.
     */
    class RelationshipDefine extends RelationshipParent
    {
        private MetaRelationship metaRelationship;
        public RelationshipDefine(MetaRelationship metaRelationship,Element parent,Element child)
        {
            super(parent,child);
            this.metaRelationship=metaRelationship;
        }
        /**
         * Linear search of the relationship's meta properties by exact name; returns the first
         * match's data, or null if no property has that name.
         */
        final PropertyData get(String name)
        {
            for(int i=0;i<metaRelationship.getCountOfMetaProperties();i++)
            {
                MetaProperty mp=metaRelationship.getMetaProperty(i);
                if(mp.getName().equals(name))return mp.getData();
            }
            return null;
        }
        /**
         * Builds both ends from the relationship's anchor and design properties.
         */
        public Relationship getView()
        {
            End end1=new End(((AnchorBox)get("ends[0].anchor")).getType(),(PanelBox)get("ends[0].design"));
            end1.setMainWithoutModel(parent);
            
            End end2=new End(((AnchorBox)get("ends[1].anchor")).getType(),(PanelBox)get("ends[1].design"));
            end2.setMainWithoutModel(child);
            
            // The initializer binds the line's stroke, colour and width boxes to the
            // relationship's own property data, so the line is drawn with whatever values those
            // properties hold.
            Relationship out=new Relationship(null, end1,end2){
                {
                    setStrokeBox(0, (StrokeBox)RelationshipDefine.this.get("ends[0].line.stroke"));
                    setColorBox(0, (ColorBox)RelationshipDefine.this.get("ends[0].line.color"));
                    setWidthIntBox(0, (IntBox)RelationshipDefine.this.get("ends[0].line.width"));
                    
                    setStrokeBox(1, (StrokeBox)RelationshipDefine.this.get("ends[1].line.stroke"));
                    setColorBox(1, (ColorBox)RelationshipDefine.this.get("ends[1].line.color"));
                    setWidthIntBox(1, (IntBox)RelationshipDefine.this.get("ends[1].line.width"));
                }
                // Anchor types are copied onto the ends on every paint, so a changed anchor
                // property takes effect at the next repaint without a new view.
                public void paint(Graphics2D g)
                {
                    getEnd(0).getAnchor().setType(((AnchorBox)RelationshipDefine.this.get("ends[0].anchor")).getType());
                    getEnd(1).getAnchor().setType(((AnchorBox)RelationshipDefine.this.get("ends[1].anchor")).getType());
                    super.paint(g);
                }
            };
            return out;
        }
        public boolean equals(Object o)
        {
            RelationshipDefine rd=(RelationshipDefine)o;
            return super.equals(o)&&metaRelationship.equals(rd.metaRelationship);
        }
        /**
         * XOR of the endpoint hash and the relationship hash, consistent with equals, which
         * compares both.
         */
        public int hashCode()
        {
            return super.hashCode()^metaRelationship.hashCode();
        }
    }
    
    /**
     * Box view for one meta role; it draws with the viewer's shared role design.
     */
    static class RoleView extends Element
    {
        MetaRole metaRole;
        final MetaGraphViewer graphViewer;
        
        public RoleView(MetaGraphViewer viewer,MetaRole metaRole)
        {
            super(null, viewer.role);
            graphViewer=viewer;
            this.metaRole=metaRole;
            // Text is filled in before measuring, so the preferred size below reflects this role's
            // own name and body.
            setData();
            // Points 0 and 1 give the box its initial bounds: the origin and the preferred size of
            // the design.
            Dimension dim=design.getModelContainer().getPreferredSize();
            super.getPoint(0).set(0,0);
            super.getPoint(1).set(dim.width,dim.height);
        }
        /**
         * Lists property names one per line as HTML; necessary properties are italic and in
         * parentheses. For a necessary "id" followed by "label", the result is
         * <html><i>(id)</i><br>label</html>. No properties gives <html></html>.
         */
        private String getBody()
        {
            StringBuffer sb=new StringBuffer();
            sb.append("<html>");
            boolean first=true;
            for(MetaProperty p:metaRole.getProperties())
            {
                if(first)first=false;
                else sb.append("<br>");
                if(p.isNecessary())sb.append("<i>(");
                sb.append(p.getName());
                if(p.isNecessary())sb.append(")</i>");
            }
            sb.append("</html>");
            return sb.toString();
        }
        /**
         * Returns null when the base class offers no menu at this point; otherwise it adds this
         * view's two actions.
         */
        public MenuContainer getMenuContainer(int x, int y) {
            final MenuContainer mc=super.getMenuContainer(x, y);
            if(mc==null)return null;
            mc.add("přejmenovat", new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // A cancelled dialog returns null and leaves the name unchanged.
                    String out=(String)JOptionPane.showInputDialog(graphViewer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, metaRole.getName());
                    if(out!=null)metaRole.setName(out);
                }
            });
            mc.add("dědičnost", new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // Opens PropertyDataDialog for the role's parent list at the menu's on-screen
                    // position; changed parents show as lines after the next check.
                    Point p=mc.getLocationOnScreen();
                    PropertyDataDialog.invoke(graphViewer,metaRole.getParents(),p.x,p.y);
                }
            });
            return mc;
        }
        /**
         * Writes into the viewer-wide StringBoxes, so whichever view ran setData last decides what
         * the shared design shows.
         */
        private void setData()
        {
            graphViewer.roleBody.set(getBody());
            graphViewer.name.set(metaRole.getName());
        }
        public void paint(Graphics2D g)
        {
            // Must run before super.paint, because the shared design would otherwise still hold
            // the previous box's text.
            setData();
            super.paint(g);
        }
    }
    /**
     * Box view for one meta element; it mirrors RoleView but uses the element design and offers a
     * design preview.
     */
    static class ElementView extends Element
    {
        MetaElement metaElement;
        final MetaGraphViewer graphViewer;
        
        public ElementView(MetaGraphViewer viewer,MetaElement metaElement)
        {
            super(null, viewer.element);
            graphViewer=viewer;
            this.metaElement=metaElement;
            setData();
            Dimension dim=design.getModelContainer().getPreferredSize();
            super.getPoint(0).set(0,0);
            super.getPoint(1).set(dim.width,dim.height);
        }
        private String getBody()
        {
            StringBuffer sb=new StringBuffer();
            sb.append("<html>");
            boolean first=true;
            for(MetaProperty p:metaElement.getProperties())
            {
                if(first)first=false;
                else sb.append("<br>");
                if(p.isNecessary())sb.append("<i>(");
                sb.append(p.getName());
                if(p.isNecessary())sb.append(")</i>");
            }
            sb.append("</html>");
            return sb.toString();
        }
        public MenuContainer getMenuContainer(int x, int y)
        {
            final MenuContainer mc=super.getMenuContainer(x, y);
            if(mc==null)return null;
            // Opens the element's own "design" panel in a new tab.
            mc.add("zobrazit náhled", new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // Takes the first property named "design"; if there is none, the action does
                    // nothing.
                    MetaProperty mp=null;
                    for(int i=0;i<metaElement.getCountOfMetaProperties();i++)
                    {
                        MetaProperty mpx=metaElement.getMetaProperty(i);
                        if(mpx.getName().equals("design"))
                        {
                            mp=mpx;
                            break;
                        }
                    }
                    if(mp==null)return;
                    PanelBox pb=(PanelBox)mp.getData();
                    // The model and the new pane are linked in both directions, so the tab edits
                    // the panel stored in the property.
                    EditorPane ep=new EditorPane();
                    ep.setModelContainer(pb.getModelContainer());
                    pb.getModelContainer().setEditorPane(ep);
                    // The tab title is the property's name StringBox, not a fixed string.
                    BaseView.getInstance().addTab(mp.getNameStringBox(),ep);
                }
            });
            mc.add("přejmenovat", new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    String out=(String)JOptionPane.showInputDialog(graphViewer, null, "Přejmenovat", JOptionPane.PLAIN_MESSAGE, null, null, metaElement.getName());
                    if(out!=null)metaElement.setName(out);
                }
            });
            mc.add("dědičnost", new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    Point p=mc.getLocationOnScreen();
                    PropertyDataDialog.invoke(graphViewer,metaElement.getParents(),p.x,p.y);
                }
            });
            return mc;
        }
        /**
         * Same shared-slot write as in RoleView, but into elementBody.
         */
        private void setData()
        {
            graphViewer.elementBody.set(getBody());
            graphViewer.name.set(metaElement.getName());
        }
        public void paint(Graphics2D g)
        {
            setData();
            super.paint(g);
        }
    }
    
    /**
     * Returns the first property with this exact name, or null. The builders below dereference the
     * result at once, so each name they ask for must exist on that decoration.
     */
    private Property getProperty(PropertiesContainerInterface pci,String name)
    {
        for(Property p:pci.getProperties())
        {
            if(p.getName().equals(name))return p;
        }
        return null;
    }
    
    /**
     * Builds a box design: a vertical split whose left strip holds the type written top to bottom
     * over a tinted fill with a dark line on its right edge, and whose right part is split into a
     * darker title bar showing name and a white body area showing body, all framed by a width-2
     * border.
     */
    private PanelBox getRectPanelBox(Color baseColor,String type,StringBox name,StringBox body)
    {
        PanelsTree pt=new PanelsTree(null);
        pt.split(PanelsTree.Arrow.VERTICAL);
        
        // getChildren()[0] is the first part produced by the split, used here as the narrow type
        // strip.
        PanelsTree left=pt.getChildren()[0];
        
        //Type
        Decore d=new DecoreTextArea(left.getRectBox());
        //Font Box
        PropertyData pd=getProperty(d,"font").getData();
        ((FontBox)pd).setSize(14);
        ((FontBox)pd).setHorizontalAlign(1);
        ((FontBox)pd).setVerticalAlign(1);
        ((FontBox)pd).setStyle(Font.BOLD);
        //Text Area
        pd=getProperty(d,"text").getData();
        // Puts one upper-cased character per line, so "ROLE" becomes R, O, L and E stacked and
        // centred.
        StringBuffer sb=new StringBuffer();
        sb.append("<html><div align=\"center\">");
        for(int i=0;i<type.length();i++)
        {
            if(i>0)sb.append("<br>");
            sb.append(Character.toUpperCase(type.charAt(i)));
        }
        sb.append("</div></html>");
        ((StringBox)pd).set(sb.toString());
        left.add(d);
        
        //Filled
        d=new DecoreFillRect(left.getRectBox());
        //Color
        pd=getProperty(d,"color").getData();
        ((ColorBox)pd).setColor(new Color(baseColor.getRed()*222/256,baseColor.getGreen()*222/256,baseColor.getBlue()*222/256,224));
        // The fill colour set just above scales each channel by 222/256 with alpha 224: for
        // Color.RED, 255*222/256 truncates to 221, giving (221,0,0,224).
        d.setLayer(1);
        left.add(d);
        
        //Lines
        d=new DecoreLine(left.getRectBox(),new IntBox(2));
        //Points
        PointBoxRelative pbr=d.getRelativePoint(0);
        // Both ends sit on the strip's right edge, top and bottom, shifted by a delta given in
        // pixels, (0,1), which draws the divider line.
        pbr.toTop();
        pbr.toRight();
        pbr.setDeltaInPixels();
        pbr.setDelta(0,1);
        pbr=d.getRelativePoint(1);
        pbr.toBottom();
        pbr.toRight();
        pbr.setDeltaInPixels();
        pbr.setDelta(0,1);
        
        pd=getProperty(d,"color").getData();
        ((ColorBox)pd).setColor(new Color(0,0,0,127));
        d.setLayer(2);
        left.add(d);
        
        // The second part of the first split is split again; its first child becomes the title bar
        // and its second the body.
        PanelsTree right=pt.getChildren()[1];
        right.split(PanelsTree.Arrow.HORIZONTAL);
        
        PanelsTree top=right.getChildren()[0];
        PanelsTree bottom=right.getChildren()[1];
        
        //Filled
        d=new DecoreFillRect(top.getRectBox());
        //Color
        pd=getProperty(d,"color").getData();
        ((ColorBox)pd).setColor(new Color(baseColor.getRed()*170/256,baseColor.getGreen()*170/256,baseColor.getBlue()*170/256));
        // The title fill above uses 170/256 of each channel; Color.BLUE gives (0,0,169).
        top.add(d);
        
        //Name
        d=new DecoreTextArea(top.getRectBox());
        //Color
        pd=getProperty(d,"color").getData();
        ((ColorBox)pd).setColor(Color.WHITE);
        //Font Box
        FontBox fb=new FontBox();
        fb.setSize(12);
        fb.setHorizontalAlign(1);
        fb.setVerticalAlign(1);
        fb.setStyle(Font.BOLD);
        ((DecoreTextArea)d).setFont(fb);
        //Text
        ((DecoreTextArea)d).setText(name);
        
        d.setLayer(1);
        top.add(d);
        
        //Filled
        d=new DecoreFillRect(bottom.getRectBox());
        ((ColorBox)getProperty(d,"color").getData()).setColor(Color.white);
        bottom.add(d);
        
        //Variables
        d=new DecoreTextArea(bottom.getRectBox());
        //Color
        pd=getProperty(d,"color").getData();
        ((ColorBox)pd).setColor(new Color(baseColor.getRed()*128/256,baseColor.getGreen()*128/256,baseColor.getBlue()*128/256));
        //Font Box
        fb=new FontBox();
        // Body text colour set above uses 128/256 of each channel (Color.RED gives 127,0,0); the
        // body font has size 10 and alignment 0 on both axes, unlike the title.
        fb.setSize(10);
        fb.setHorizontalAlign(0);
        fb.setVerticalAlign(0);
        ((DecoreTextArea)d).setFont(fb);
        //Text
        ((DecoreTextArea)d).setText(body);
        // Both corner points of the body text get a 2-pixel delta.
        pbr=(PointBoxRelative)getProperty(d,"point[0]").getData();
        pbr.setDeltaInPixels();
        pbr.setDelta(2,2);
        pbr=(PointBoxRelative)getProperty(d,"point[1]").getData();
        pbr.setDeltaInPixels();
        pbr.setDelta(2,2);
        
        d.setLayer(1);
        bottom.add(d);
        
        //Border
        d=new DecoreDrawRect(pt.getRectBox(),new IntBox(2));
        // The border is added to the root panel, so it surrounds both halves.
        pt.add(d);
        
        return new PanelBox(pt);
    }
    private PanelBox getRolePanelBox()
    {
        // Red base colour for roles; the text comes from the shared name and roleBody slots.
        return getRectPanelBox(Color.RED,"ROLE",name,roleBody);
    }
    private PanelBox getElementPanelBox()
    {
        return getRectPanelBox(Color.BLUE,"ELEMENT",name,elementBody);
    }
    /**
     * A 10×10 end marker: a white-filled triangle with a width-2 outline, plus a point and a
     * vector from the apex to the bottom middle.
     */
    private PanelBox getGeneralizeEndPanelBox()
    {
        PanelsTree pt=new PanelsTree(null,10,10);
        RectBox rect=pt.getRectBox();
        //Triangle corners
        PointBoxRelative pb1=new PointBoxRelative(rect,rect.getLeftTop(),false);
        // Deltas are relative to the rectangle, with no pixel mode set: (0.5,0) is the top middle,
        // (1,1) the bottom right and (0,1) the bottom left.
        PointBoxRelative pb2=new PointBoxRelative(rect,rect.getLeftTop(),false);
        PointBoxRelative pb3=new PointBoxRelative(rect,rect.getLeftTop(),false);
        
        pb1.setDelta(0.5,0);
        pb2.setDelta(1,1);
        pb3.setDelta(0,1);
        
        DecoreFillPolygon dfp=new DecoreFillPolygon(rect,new PointBox[0]);
        // The fill and the outline share the same three point objects, so the two polygons always
        // coincide.
        dfp.addProperty(new Property("point[0]",pb1));
        dfp.addProperty(new Property("point[1]",pb2));
        dfp.addProperty(new Property("point[2]",pb3));
        
        ((ColorBox)getProperty(dfp,"color").getData()).setColor(Color.white);
        
        pt.add(dfp);
        
        DecoreDrawPolygon ddp=new DecoreDrawPolygon(rect,new PointBox[0]);
        ddp.addProperty(new Property("point[0]",pb1));
        ddp.addProperty(new Property("point[1]",pb2));
        ddp.addProperty(new Property("point[2]",pb3));
        
        ((IntBox)getProperty(ddp,"width").getData()).set(2);
        
        pt.add(ddp);
        
        PointBoxRelative pb4=new PointBoxRelative(rect,rect.getLeftTop(),false);
        pb4.setDelta(0.5,1);

        pt.add(new DecorePoint(rect,pb4));
        pt.add(new DecoreVector(rect, pb1, pb4));
        
        return new PanelBox(pt);
    }
    private PanelBox getNullEndPanelBox()
    {
        // A plain 5×5 outlined box, used as the child end of generalization lines.
        PanelsTree pt=new PanelsTree(null,5,5);
        pt.add(new DecoreDrawRect(pt.getRectBox(),new IntBox(1)));
        return new PanelBox(pt);
    }
    /**
     * Delete is ignored while an element or a relationship is selected; every other key, and
     * Delete with any other selection, goes to the base pane.
     */
    public void keyPressed(KeyEvent e)
    {
        if(((selected instanceof Element)||(selected instanceof Relationship))&&e.getKeyCode()==KeyEvent.VK_DELETE)
        {
            // elements and relationships cannot be deleted from this view
        }
        else super.keyPressed(e);
    }
}
