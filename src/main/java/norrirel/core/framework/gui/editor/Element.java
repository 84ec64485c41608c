/*
 * Draws a metamodel element on the editor canvas as a filled rectangle defined by two corner
 * points, with a panel design painted inside it. The constructor clears the selection of moveable
 * items throughout the design's panel tree. When a model element is given, it also builds a
 * dynamic menu from the graph's script analyzer, the element's contents and its value. Painting
 * stretches the design's container to the rectangle, while the preferred-size actions move the
 * bottom-right point to fit that container's preferred size.
 */
package norrirel.core.framework.gui.editor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Iterator;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.MenuContainer;
import norrirel.core.framework.gui.MenuContainerDynamic;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxAffineCombination;
import norrirel.core.metamodel.propertydata.RectBox;

/**
 * Trida reprezentuje graficky element zkonstruovany z prvku modelu.
 */
public class Element extends DecoreFillRect implements InsideInterface {
  protected PanelBox design;

  private MenuContainerDynamic menuContainerDynamic;  
  private norrirel.core.metamodel.Element baseOn;
  
  public Element(norrirel.core.metamodel.Element baseOn, PanelBox design) {
    // Both corners start at the origin, so the element has zero size until its points are moved.
    this(baseOn, design, new PointBox(0, 0), new PointBox(0, 0) );
  }

  public Element(norrirel.core.metamodel.Element baseOn, PanelBox design, PointBox leftTop, PointBox rightBottom) {
    super( new IntBox(0), new PointBox[]{leftTop, rightBottom});
    this.baseOn = baseOn;
    this.design = design;
    hideSelections (design.getModelContainer());
    setVisible(true);
    
    // Without a model element no dynamic menu is built, and getMenuContainer then returns only the
    // parent's menu.
    if (baseOn != null) {
      menuContainerDynamic = new MenuContainerDynamic(((MetaGraph)baseOn.getGraph().getBaseOn()).getJavaScriptEditor().getSemanticAnalyzer(), baseOn.getContains(), new Variable[]{baseOn.getValue() });
    }
  }
  
  public norrirel.core.metamodel.Element getBaseOn () {
    return baseOn;
  }  

  /**
  * Zrusi vyber vsech posuvnych prvku v designu a jeho podstromech.
  */  
  private void hideSelections (PanelsTree pt) {
    for (Iterator<LayerBox> iterator = pt.getMoveables().iterator(); iterator.hasNext(); ) {
      LayerBox lb = iterator.next();
      // Only layers whose content is Moveable are deselected; others are skipped.
      if (lb.get() instanceof Moveable) {
        ((Moveable)lb.get()).setSelected (false);
      }    
    }  
    // Recursion stops at nodes whose children list is null.
    if (pt.getChildren() != null){
      for (PanelsTree ptc : pt.getChildren()) {
        hideSelections (ptc);
      }
    }
  }
  
  /**
   * Zjisti stred podkladoveho ctverce.
   */
  public PointBox getCentre() {
    return new PointBoxAffineCombination( new PointBox[]{ super.getPoint(0), super.getPoint(1) } );
  }  

  /**
   * Vykresli sam sebe
   */
  protected void paintDecore(Graphics2D g) {
    RectBox rect = getRectBox();
    int tx = rect.getLeft();
    int ty = rect.getTop();
    // Resizing the container first makes the design lay out at the element's current size;
    // translating by the top-left lets the design paint in its own coordinates, and the reverse
    // translate restores g for later drawing.
    design.getModelContainer().setSize(rect.getWidth(), rect.getHeight());
    g.translate (tx,ty);
    design.paint (g);
    g.translate (-tx,-ty);
  }

  public String toString () {
    // najit vlastnost name
    for (Property p : getProperties()) {
      if (p.getName().equals("name")) {
        return p.getData().toString() + getRectBox().toString();
      }    
    }
    return getRectBox().toString();  
  }
  
  public boolean isIn(InsideInterface insideInterface) {
    return getRectBox().isIn(insideInterface.getRectBox());
  }

  public void setPreferredSize() {
    // A minimum of 1 keeps the element from collapsing to zero width or height.
    setPreferredSize(1,1);
  }

  /**
  * Neco jako resize na preferenci, dva argumenty jsou minima preference
  */
  public void setPreferredSize(int minX, int minY) {
    RectBox rect = getRectBox();
    Dimension dim = design.getModelContainer().getPreferredSize();
    
    // Example: left 10, top 20, preferred 0x50, minimum 1x1 gives bottom-right (11, 70); the
    // top-left point stays fixed.
    getPoint(1).set( rect.getLeft() + Math.max(minX, dim.width), rect.getTop() + Math.max(minY, dim.height) );
    BaseView.getInstance().repaintSelected();
  }

  public MenuContainer getMenuContainer(int x, int y) {
    MenuContainer mc = super.getMenuContainer(x, y);
    if (mc != null) {
      mc.add("preferovaná velikost", 
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
            RectBox rect = getRectBox();
            Dimension dim = design.getModelContainer().getPreferredSize();
            // Unlike setPreferredSize, no minimum is applied, so an empty preferred size collapses
            // the rectangle.
            getPoint(1).set( rect.getLeft() + dim.width, rect.getTop() + dim.height );
            BaseView.getInstance().repaintSelected();
          }
      });
    }

    if (menuContainerDynamic != null) {
      // The parent's menu, possibly null, is handed over and the returned container replaces it.
      mc = menuContainerDynamic.getMenuContainer(mc);
    }
    return mc;
  }
  
}
