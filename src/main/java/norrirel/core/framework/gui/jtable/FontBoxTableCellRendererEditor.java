/*
 * Edits a FontBox cell in a table through one panel that holds a fixed-size preview label, a font
 * combo box, an editable size combo box and a row of toggle buttons for bold, italic and two
 * alignment groups. getTableCellEditorComponent loads the value into the widgets. Every combo item
 * change, combo key release or button action then calls stopCellEditing, which writes all widget
 * states back into the same FontBox, records the change for undo and repaints the selected view
 * element. Rendering reuses the editor method, so the shared widgets and the value field reflect
 * the cell last drawn or edited.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.FontBox;

public class FontBoxTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ItemListener, ActionListener, KeyListener {
	
	/**
	 * The FontBox being edited, modified in place; getCellEditorValue returns this same object.
	 */
	private FontBox value;
	private JPanel jPanel;
	private JPanel buttonsPanel;
	
	private JComboBox fonts = new JComboBox();
	private JComboBox sizes = new JComboBox(); // for custom size
	
	private JLabel preview;
	/**
	 * Toggle buttons in the order of the data table below, looked up by action command through
	 * get.
	 */
	private JToggleButton[] buttons;
	
	
	public FontBoxTableCellRendererEditor() {
		jPanel = new JPanel(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		
		preview = new JLabel("Příliš žluťoučký kůň úpěl ďábelské ódy! 1234567890");
		jPanel.add(preview, "0,0,1,0");
		
		// Combo indexes follow FontBox font indexes, so stopCellEditing can pass getSelectedIndex
		// straight to setFont and the loader can select by getFontIndex.
		for (int i = 0; i < FontBox.getFontCount(); i++) {
			fonts.addItem(FontBox.getFont(i).getFontName());
		}
		fonts.setEditable(false);
		fonts.addKeyListener(this);
		fonts.addItemListener(this);
		
		jPanel.add(new JLabel("Font"), "0,1,F,F");
		jPanel.add(fonts, "1,1,F,F");
		
		for (int i = 0; i < FontBox.getSizesCount(); i++) {
			// Items are Integers so that selecting with new Integer(size) in the loader matches by
			// equals; the box is editable so a size outside the list can be typed.
			sizes.addItem(new Integer(FontBox.getSize(i)));
		}
		sizes.setEditable(true);
		sizes.addKeyListener(this);
		sizes.addItemListener(this);
		
		jPanel.add(new JLabel("Velikost"), "0,2,F,F");
		jPanel.add(sizes, "1,2,F,F");
		
		try {
			// each null starts a new button group: horizontal align, then vertical align
			String[][] data = new String[][]{
				{"BOLD", "bold"},
				{"ITALIC", "italic"},
				null,
				{"LEFT", "left"},
				{"CENTER", "center"},
				{"RIGHT", "right"},
				null,
				{"TOP", "top"},
				{"MIDDLE", "middle"},
				{"BOTTOM", "bottom"},
			};
			
			// Counts only real button entries: ten entries minus two null separators gives eight
			// buttons.
			int count = 0;
			for (int i = 0; i < data.length; i++) {
				if (data[i] != null) {
					count++;
				}
			}
			
			buttons = new JToggleButton[count];
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			
			// Stays null for the entries before the first separator, so BOLD and ITALIC join no
			// group and toggle independently, while LEFT, CENTER, RIGHT and then TOP, MIDDLE,
			// BOTTOM each form a mutually exclusive group.
			ButtonGroup bg = null;
			int i = 0;
			for (String[] btn : data) {
				if (btn == null) {
					bg = new ButtonGroup();
					// separator
					buttonsPanel.add(new JLabel(" "));
				} else {
					JToggleButton jtb = new JToggleButton();
					jtb.setPreferredSize(new Dimension(20, 20));
					jtb.setMinimumSize(new Dimension(20, 20));
					jtb.setMaximumSize(new Dimension(20, 20));
					// The second entry names the icon file; the first becomes the action command
					// that get and stopCellEditing look up.
					jtb.setIcon(new ImageIcon(getClass().getResource("/norrirel/res/text/" + btn[1] + ".png")));
					jtb.setActionCommand(btn[0]);
					jtb.setBorderPainted(false);
					jtb.setRolloverEnabled(true);
					jtb.addActionListener(this);
					
					if (bg != null) {
						bg.add(jtb);
					}
					
					buttons[i++] = jtb;
					buttonsPanel.add(jtb);
				}
			}
			
			jPanel.add(buttonsPanel, "0,3,1,3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void setBackground(Color color) {
		jPanel.setBackground(color);
		buttonsPanel.setBackground(color);
	}
	
	
	/**
	 * Linear search over the buttons; returns null when no button has the given command.
	 */
	protected JToggleButton get(String actionCommand) {
		for (JToggleButton jtb : buttons) {
			if (jtb.getActionCommand().equals(actionCommand)) {
				return jtb;
			}
		}
		return null;
	}
	
	
	/**
	 * Zavolá se při požadavku na zobrazení hodnoty.
	 */
	private void refreshPreview() {
		// The preview is always 12 points whatever size is chosen, so only face and style change
		// how it looks.
		preview.setFont(value.getFont().deriveFont(12F));
	}
	
	
	public Object getCellEditorValue() {
		return value;
	}
	
	
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
	
	
	public void cancelCellEditing() {
	}
	
	
	/**
	 * Writes the widget state into value in a fixed order and returns true, or returns false when
	 * the size item is not an Integer.
	 */
	public boolean stopCellEditing() {
		try {
			// If the cast fails, returning here leaves font, alignment and style unwritten as
			// well.
			value.setSize((Integer)sizes.getSelectedItem());
		} catch (Exception e) {
			return false;
		}
		
		value.setFont(fonts.getSelectedIndex());
		
		// An alignment is written only for a selected button; if no button in a group is selected,
		// the existing alignment stays.
		if (get("LEFT").isSelected()) {
			value.setHorizontalAlign(FontBox.LEFT);
		}
		if (get("CENTER").isSelected()) {
			value.setHorizontalAlign(FontBox.CENTER);
		}
		if (get("RIGHT").isSelected()) {
			value.setHorizontalAlign(FontBox.RIGHT);
		}
		
		if (get("TOP").isSelected()) {
			value.setVerticalAlign(FontBox.TOP);
		}
		if (get("MIDDLE").isSelected()) {
			value.setVerticalAlign(FontBox.MIDDLE);
		}
		if (get("BOTTOM").isSelected()) {
			value.setVerticalAlign(FontBox.BOTTOM);
		}
		
		// Builds the style bit mask: both selected gives Font.BOLD | Font.ITALIC, which is 3, and
		// neither gives 0, the plain style.
		value.setStyle((get("BOLD").isSelected() ? Font.BOLD : 0) | (get("ITALIC").isSelected() ? Font.ITALIC : 0));
		
		refreshPreview();
		// Reported after the value has changed; the selected element is then repainted to show the
		// new font.
		UndoManager.afterChange(value);
		
		BaseView.getInstance().repaintSelected();
		
		return true;
	}
	
	
	public void addCellEditorListener(CellEditorListener listener) {
	}
	
	
	public void removeCellEditorListener(CellEditorListener listener) {
	}
	
	
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		this.value = (FontBox)value;
		
		// Group buttons are only switched on here, never off; the button group deselects the
		// previous button in its group.
		if (this.value.isAlignToLeft()) {
			get("LEFT").setSelected(true);
		}
		if (this.value.isAlignToCenter()) {
			get("CENTER").setSelected(true);
		}
		if (this.value.isAlignToRight()) {
			get("RIGHT").setSelected(true);
		}
		
		if (this.value.isAlignToTop()) {
			get("TOP").setSelected(true);
		}
		if (this.value.isAlignToMiddle()) {
			get("MIDDLE").setSelected(true);
		}
		if (this.value.isAlignToBottom()) {
			get("BOTTOM").setSelected(true);
		}
		
		get("BOLD").setSelected(this.value.isBold());
		get("ITALIC").setSelected(this.value.isItalic());
		
		// Blue marks a selected cell; the color is applied to both panels.
		setBackground(isSelected ? Color.BLUE : Color.WHITE);
		
		// Listeners are detached while the combos are loaded, because selecting items fires item
		// events that would call stopCellEditing and write the previous cell's font or size into
		// this value.
		fonts.removeItemListener(this);
		sizes.removeItemListener(this);
		
		fonts.removeKeyListener(this);
		sizes.removeKeyListener(this);
		
		fonts.setSelectedIndex(this.value.getFontIndex());
		sizes.setSelectedItem(new Integer(this.value.getSize()));
		
		fonts.addItemListener(this);
		sizes.addItemListener(this);
		
		fonts.addKeyListener(this);
		sizes.addKeyListener(this);
		
		this.refreshPreview();
		
		return jPanel;
	}
	
	
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Rendering and editing share one panel and its state, so drawing any cell reloads the
		// widgets from that cell's value.
		return this.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	
	public void itemStateChanged(ItemEvent e) {
		stopCellEditing(); // save (if error occurs then it will refuse to save)
	}
	
	
	public void actionPerformed(ActionEvent e) {
		stopCellEditing();
	}
	
	
	public void keyTyped(KeyEvent e) {
	}
	
	
	public void keyPressed(KeyEvent e) {
	}
	
	
	public void keyReleased(KeyEvent e) {
		// Saves after each key release in either combo box.
		stopCellEditing();
	}
}// class FontBoxTableCellRendererEditor
