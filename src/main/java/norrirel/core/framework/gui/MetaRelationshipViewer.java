/*
 * Builds a read-only preview pane that shows a relationship design between two sample boxes. Each
 * box is drawn as a tinted rectangle with a border and crossing diagonals, and the boxes sit at
 * the left and right of the workspace. The relationship's end 0 is bound to the left box and end 1
 * to the right one. The pane is built while undo recording is paused. The diagram rebinds the ends
 * before every paint or print, and the pane discards any inserter, so the preview cannot be
 * edited.
 */
package norrirel.core.framework.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.gui.editor.Diagram;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Element;
import norrirel.core.framework.gui.editor.Inserter;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.gui.editor.Relationship;
import norrirel.core.framework.gui.editor.anchor.AnchorOnRect;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecoreDrawRect;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.gui.editor.decores.DecoreLine;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.ColorBox;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PanelBox;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PointBoxRelative;
import norrirel.core.metamodel.propertydata.PropertyData;

public class MetaRelationshipViewer extends EditorPane {
	/**
	 * The relationship design being previewed; get returns it unchanged.
	 */
	Relationship relationship;
	/**
	 * Sample endpoint boxes: end 0 is bound to e1 on the left, end 1 to e2 on the right.
	 */
	ExampleElement e1;
	ExampleElement e2;

	public MetaRelationshipViewer(PropertyData design) {
		this((Relationship) design);
	}

	public MetaRelationshipViewer(Relationship relationShip) {
		// Undo recording stays paused until the matching resume at the end of the constructor, so
		// building the preview records no edits.
		UndoManager.pause();
		Decore decore;
		relationship = relationShip;
		// One 75 by 100 panel tree serves as the shape of both sample elements, since each wraps
		// the same tree in its own PanelBox.
		PanelsTree pt = new PanelsTree(null, 75, 100);
		//rectangle -fill
		decore = new DecoreFillRect(pt.getRectBox());
		set(decore.getRelativePoint(0), 0, 0, true, true);
		set(decore.getRelativePoint(1), 0, 0, false, false);
		// Every ColorBox property of the fill decore gets a translucent light blue (alpha 224).
		for (Property p : decore.getProperties()) {
			if (p.getData() instanceof ColorBox) {
				((ColorBox) p.getData()).setColor(new Color(224, 224, 255, 224));
			}
		}
		pt.add(decore);
		//rectangle - border
		decore = new DecoreDrawRect(pt.getRectBox(), new IntBox(4));
		set(decore.getRelativePoint(0), 0, 0, true, true);
		set(decore.getRelativePoint(1), 0, 0, false, false);
		pt.add(decore);

		//diagonal line, top left to bottom right
		decore = new DecoreLine(pt.getRectBox(), new IntBox(2));
		set(decore.getRelativePoint(0), 0.1, 0.1, true, true);
		set(decore.getRelativePoint(1), 0.1, 0.1, false, false);
		pt.add(decore);
		//diagonal line, bottom left to top right
		decore = new DecoreLine(pt.getRectBox(), new IntBox(2));
		set(decore.getRelativePoint(0), 0.1, 0.1, true, false);
		set(decore.getRelativePoint(1), 0.1, 0.1, false, true);
		pt.add(decore);

		// A diagram whose remove does nothing, so the sample boxes and the relationship cannot be
		// deleted from the preview.
		Diagram d = new Diagram(this) {
			@Override
			public void remove(Object o) {

			}

			@Override
			public void paint(Graphics2D g) {
				// Points and vectors are hidden, and the ends are bound to e1 and e2 again, at
				// draw time, whatever they were attached to since construction.
				relationship.getEnd(0).hidePointAndVectors();
				relationship.getEnd(1).hidePointAndVectors();
				relationship.getEnd(0).setMainWithoutModel(e1);
				relationship.getEnd(1).setMainWithoutModel(e2);
				super.paint(g);
			}

			@Override
			public void print(Graphics2D g) {
				relationship.getEnd(0).hidePointAndVectors();
				relationship.getEnd(1).hidePointAndVectors();
				relationship.getEnd(0).setMainWithoutModel(e1);
				relationship.getEnd(1).setMainWithoutModel(e2);
				super.print(g);
			}
		};
		// The diagram is installed before the sample elements are built and added to it.
		setModelContainer(d);
		// first element
		e1 = new ExampleElement(this, new PanelBox(pt), new PointBoxRelative(getRectBox()), new PointBoxRelative(getRectBox()));
		set(e1.getRelativePoint(0), 0, 0.25, true, true);
		set(e1.getRelativePoint(1), 0.25, 0.25, true, false);
		// e1 hugs the left edge: its first point is left/top with deltas (0, 0.25), and its second
		// is left/bottom with deltas (0.25, 0.25); e2 mirrors this on the right.
		d.add(e1);
		// second element
		e2 = new ExampleElement(this, new PanelBox(pt), new PointBoxRelative(getRectBox()), new PointBoxRelative(getRectBox()));
		set(e2.getRelativePoint(0), 0, 0.25, false, true);
		set(e2.getRelativePoint(1), 0.25, 0.25, false, false);
		d.add(e2);
		//asociation
		relationship.getEnd(0).setMainWithoutModel(e1);
		relationship.getEnd(1).setMainWithoutModel(e2);
		// Rectangle anchors on the two ends get opposite angles, 0 and π; other anchor types keep
		// their own placement.
		if (relationship.getEnd(0).getAnchor().getAnchor() instanceof AnchorOnRect) {
			((AnchorOnRect) relationship.getEnd(0).getAnchor().getAnchor()).setAngle(0);
		}
		if (relationship.getEnd(1).getAnchor().getAnchor() instanceof AnchorOnRect) {
			((AnchorOnRect) relationship.getEnd(1).getAnchor().getAnchor()).setAngle(Math.PI);
		}
		d.add(relationship);
		d.setSize(400, 200);
		// The center is reset only after the elements, the relationship and the 400 by 200 size
		// are all in place.
		relationship.resetCenter();
		UndoManager.resume();
	}

	@Override
	public void setInserter(Inserter inserter) {
		// Any inserter handed to this pane is disposed at once, so the preview never enters insert
		// mode.
		inserter.dispose();
	}

	public Relationship get() {
		return relationship;
	}

	private void set(PointBoxRelative pb, double x, double y, boolean left, boolean top) {
		// Switches the point to percent deltas before the deltas are stored, then picks the
		// horizontal edge from left and the vertical edge from top.
		pb.setDeltaInPercents();
		if (left) {
			pb.toLeft();
		} else {
			pb.toRight();
		}
		if (top) {
			pb.toTop();
		} else {
			pb.toBottom();
		}
		pb.setDelta(x, y);
	}

	/**
	 * Placeholder element with a null first constructor argument; it ignores moves, never shows
	 * selection and exposes no properties.
	 */
	static class ExampleElement extends Element {

		private final MetaRelationshipViewer viewer;

		public ExampleElement(final MetaRelationshipViewer viewer, PanelBox p, PointBox pb1, PointBox pb2) {
			super(null, p, pb1, pb2);
			this.viewer = viewer;
		}

		@Override
		public void moveTo(int x, int y) {
		}

		@Override
		public void moveRel(int relX, int relY) {
		}

		@Override
		public void setSelected(boolean selected) {
			// false is always passed on, so the element never appears selected.
			super.setSelected(false);
		}

		@Override
		public int getCountOfProperties() {
			return 0;
		}

		@Override
		public Property getProperty(int i) {
			return null;
		}

		@Override
		public List<Property> getProperties() {
			return new LinkedList<Property>();
		}
	}
}
