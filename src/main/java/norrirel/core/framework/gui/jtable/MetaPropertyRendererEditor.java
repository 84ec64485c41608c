/*
 * Shows a MetaProperty in a table cell as a tabbed pane. The first tab holds the property's data
 * drawn by PropertyDataRendererEditor, and three further tabs each pair a check box and a text
 * field with one of the property's code slots, index 0 to 2. Rendering and editing both go through
 * getTableCellRendererComponent, which loads the value, sizes the table row to the pane and
 * reopens the tab recorded in the property's userIndex. Edits go straight into the property: check
 * boxes through its BooleanBoxes, text fields on each key release.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.MetaProperty;
import norrirel.core.metamodel.propertydata.BooleanBox;

public class MetaPropertyRendererEditor implements TableCellRenderer, TableCellEditor, KeyListener {
	
	private PropertyDataRendererEditor propertyDataRendererEditor = new PropertyDataRendererEditor();
	private JPanel propertyData;
	
	/**
	 * Script tab panels; entry i belongs with code[i], checkBox[i] and useCodeOn[i], and with the
	 * property's code slot i.
	 */
	private JPanel[] script = new JPanel[]{new JPanel(new BorderLayout()), new JPanel(new BorderLayout()), new JPanel(new BorderLayout())};
	
	private JTextField[] code = new JTextField[]{new JTextField(), new JTextField(), new JTextField()};
	
	private CheckBox[] checkBox = new CheckBox[]{new CheckBox(this, 0, "provádět skript"), new CheckBox(this, 1, "provádět skript"), new CheckBox(this, 2, "provádět skript")};
	/**
	 * Placeholders until refresh replaces each slot with the box returned by value.useCodeOn(i),
	 * which the check boxes then read and write.
	 */
	private BooleanBox[] useCodeOn = {new BooleanBox(), new BooleanBox(), new BooleanBox()};
	
	private JTabbedPane jTabbedPane = new JTabbedPane(JTabbedPane.TOP);
	
	private MetaProperty value;
	
	
	public MetaPropertyRendererEditor() {
		jTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		jTabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				// The guard is needed because adding the first tab in the constructor fires this
				// listener before any value is set.
				if (value != null) {
					value.userIndex = jTabbedPane.getSelectedIndex();
				}
			}
		});
		
		// One full-width row that holds the component returned by the data renderer.
		propertyData = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
		
		for (int i = 0; i < 3; i++) {
			script[i].add(checkBox[i], BorderLayout.NORTH);
			code[i].addKeyListener(this);
			script[i].add(code[i], BorderLayout.CENTER);
		}
		
		jTabbedPane.addTab("Defaultní hodnota", propertyData);
		jTabbedPane.addTab("po inicializaci", script[0]);
		jTabbedPane.addTab("před čtením", script[1]);
		jTabbedPane.addTab("po zápisu", script[2]);
	}
	
	
	/**
	 * Vrátí hodnotu editovací komponenty pro aktuální buňku.
	 */
	public Object getCellEditorValue() {
		return value;
	}
	
	
	public boolean isCellEditable(EventObject eventObject) {
		return true;
	}
	
	
	public boolean shouldSelectCell(EventObject eventObject) {
		return true;
	}
	
	
	public boolean stopCellEditing() {
		return true;
	}
	
	
	public void cancelCellEditing() {
	}
	
	
	public void addCellEditorListener(CellEditorListener cellEditorListener) {
	}
	
	
	public void removeCellEditorListener(CellEditorListener cellEditorListener) {
	}
	
	
	/**
	 * Refresh checkBoxs + code.
	 */
	private void refresh() {
		for (int i = 0; i < 3; i++) {
			// Must come before the check box refresh, which reads this slot.
			useCodeOn[i] = value.useCodeOn(i);
			code[i].setText(value.getCode(i).get());
			checkBox[i].refresh();
		}
		
		// release
		propertyData.removeAll();
	}
	
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// the data is drawn through its renderer, so the undo step is recorded here
		UndoManager.beforeChange(((MetaProperty)value).getData());
		return getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}
	
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		this.value = (MetaProperty)value;
		
		refresh();
		
		// Places the data's component in the panel emptied by refresh.
		propertyData.add(propertyDataRendererEditor.getTableCellRendererComponent(null, this.value.getData(), isSelected, hasFocus, row, column), "0,0,F,F");
		
		// set background
		setBackground(jTabbedPane, isSelected ? Color.BLUE : Color.WHITE);
		
		// The row is resized only when its height differs, so repeated paints do not keep
		// resetting it; for example, a pane preferring 120 pixels in a 16-pixel row sets that row
		// to 120 once.
		int heightPrefered = jTabbedPane.getPreferredSize().height;
		if (table != null && table.getRowHeight(row) != heightPrefered) {
			table.setRowHeight(row, heightPrefered);
		}
		
		
		// Setting the index fires the change listener, which writes the same index back into this
		// value.
		jTabbedPane.setSelectedIndex(this.value.userIndex);
		
		return jTabbedPane;
	}
	
	
	/**
	 * Recurses through the whole component tree so every tab, panel, check box and text field gets
	 * the color.
	 */
	private void setBackground(Component component, Color color) {
		component.setBackground(color);
		if (component instanceof Container) {
			Container container = (Container)component;
			for (int i = 0; i < container.getComponentCount(); i++) {
				setBackground(container.getComponent(i), color);
			}
		}
	}
	
	
	public void keyTyped(KeyEvent keyEvent) {
	}
	
	
	public void keyPressed(KeyEvent keyEvent) {
	}
	
	
	public void keyReleased(KeyEvent keyEvent) {
		// Copies all three fields back into the property, not only the one typed in.
		for (int i = 0; i < 3; i++) {
			value.getCode(i).set(code[i].getText());
		}
	}
	
	/**
	 * Check box tied by codeOnIndex to one useCodeOn slot of the outer editor.
	 */
	private static class CheckBox extends JCheckBox implements ItemListener {
		
		private int codeOnIndex;
		private final MetaPropertyRendererEditor outer;
		
		
		public CheckBox(MetaPropertyRendererEditor editor, int codeOnIndex, String text) {
			super(text, false);
			this.outer = editor;
			this.codeOnIndex = codeOnIndex;
			
			addItemListener(this);
		}
		
		
		public void refresh() {
			// If this changes the state, itemStateChanged fires and writes the same value back
			// into the box.
			super.setSelected(outer.useCodeOn[codeOnIndex].get());
		}
		
		
		public void itemStateChanged(ItemEvent itemEvent) {
			outer.useCodeOn[codeOnIndex].set(super.isSelected());
		}
	}
}// class MetaPropertyRendererEditor
