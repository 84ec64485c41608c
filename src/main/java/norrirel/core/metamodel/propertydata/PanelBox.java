/*
 * Wraps a PanelsTree and its EditorPane as property data, passing painting, XML loading and the
 * width and height boxes through to the tree. Both constructors register the tree as the pane's
 * model container, linking the two.
 */
package norrirel.core.metamodel.propertydata;

import java.awt.Graphics2D;
import java.util.Map;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.PanelsTree;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.framework.script.variable.NullVariable;
import norrirel.core.framework.script.variable.Variable;
import norrirel.core.metamodel.io.Loader;

/**
 * Class representing an panel that can be stored in the <code>xml</code> file.
 * 
 */
public class PanelBox extends PropertyData implements Loader {

	private PanelsTree panelsTree;
	private EditorPane editorPane;

	public PanelBox() {
		this.editorPane = new EditorPane();
		this.panelsTree = new PanelsTree(this.editorPane);
		if (editorPane != null) {
			editorPane.setModelContainer(this.panelsTree);
		}
	}

	public PanelBox(PanelsTree panel) {
		this.panelsTree = panel;
		// The pane comes from the given tree, and the null check covers trees that hold no pane.
		this.editorPane = panel.getEditorPane();
		if (editorPane != null) {
			editorPane.setModelContainer(this.panelsTree);
		}
	}

	public EditorPane getEditorPane() {
		return editorPane;
	}

	public PanelsTree getModelContainer() {
		return panelsTree;
	}

	public void paint(Graphics2D g) {
		panelsTree.paintWithoutReziseDrager(g);
	}

	/**
	 * The copy shares this box's PanelsTree rather than duplicating it, so edits through either
	 * box show in both.
	 */
	public PropertyData copy() {
		return new PanelBox(this.panelsTree);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<propertyData type=\"PanelBox\">");
		sb.append(panelsTree.toString());
		sb.append("</propertyData>");
		return sb.toString();
	}

	/**
	 * Every start tag, propertyData included, goes to the tree, whose returned loader is passed
	 * back.
	 */
	public Loader startElement(String name, Map<String, String> attributes) {

		return panelsTree.startElement(name, attributes);
	}

	public boolean endElement(String name) {
		return name.equals("propertyData");
	}

	public void load(Loader sub) {
		panelsTree.load(sub);
	}

	public void setCharecters(String value) {
		panelsTree.setCharecters(value);
	}

	public IntBox getWidthIntBox() {
		return panelsTree.getWidthIntBox();
	}

	public IntBox getHeightIntBox() {
		return panelsTree.getHeightIntBox();
	}

	public void setValue(Variable variable) {
	}

	public String getName() {
		return "";
	}

	/**
	 * Returns this same instance, so the result and the box share one tree.
	 */
	public Getter clone() {
		return this;
	}

	public Variable getValue() {
		return new NullVariable();
	}

	public String getDescription() {
		return "panelbox";
	}

	/**
	 * Leaves the box unchanged, as setValue does.
	 */
	public void valueOf(PropertyData propertyData) {
	}

}
