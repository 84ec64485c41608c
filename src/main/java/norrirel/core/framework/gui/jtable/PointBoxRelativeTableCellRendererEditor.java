/*
 * Edits a PointBoxRelative in a table cell. Two number fields show the x and y offsets, four arrow
 * buttons choose the horizontal and vertical side the point is anchored to, a small Magnetify
 * panel marks that corner, and two radio buttons switch the offsets between percent and pixels.
 * getTableCellEditorComponent loads the value and also serves rendering. Each arrow or radio
 * action and each key release in a field writes into the same object, records it for undo and
 * repaints the selected view element. Percent offsets are held as fractions and shown multiplied
 * by 100.
 */
package norrirel.core.framework.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.NumberJTextField;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.propertydata.PointBoxRelative;

public class PointBoxRelativeTableCellRendererEditor implements TableCellRenderer, TableCellEditor, ActionListener, KeyListener {
		
	private NumberJTextField x = new NumberJTextField(1);
	private NumberJTextField y = new NumberJTextField(1);
	
	// %, px
	private JRadioButton[] jRadioButtons = new JRadioButton[]{new JRadioButton("v %"), new JRadioButton("v pixlech")};
	/**
	 * Shows "px" or "%" beside the fields; set by setUnit.
	 */
	private JLabel unit = new JLabel();
	
	private Magnetify magnetify;
	private JButton[] arrows = new JButton[4]; // up, left, right, down
	
	private JPanel pointBox = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
	private JPanel pointBoxRelative;
	
	/**
	 * Copies of the value's anchor sides, read by Magnetify when painting and set on load and by
	 * the arrow buttons.
	 */
	private boolean left;
	private boolean top;
	
	private PointBoxRelative value;
	
	public PointBoxRelativeTableCellRendererEditor() {
		x.addKeyListener(this);
		y.addKeyListener(this);
		
		pointBox.add(x, "0,0,F,F");
		pointBox.add(new JLabel("x"), "1,0,F,F");
		pointBox.add(y, "2,0,F,F");
		pointBox.add(unit, "3,0,F,F");
		
		for (int i = 0; i < arrows.length; i++) {
			arrows[i] = new JButton();
		}
		
		// If the icon cannot be read, for example because a missing resource makes ImageIO.read
		// fail, the slot is replaced by a text button; this happens before the loop below, so
		// fallback buttons still get the listener and border setting.
		try {
			arrows[0].setIcon(new ImageIcon(ImageIO.read(getClass().getResource("/norrirel/res/arrows/up.gif"))));
		} catch (Exception e) {
			arrows[0] = new JButton("^");
		}
		try {
			arrows[1].setIcon(new ImageIcon(ImageIO.read(getClass().getResource("/norrirel/res/arrows/left.gif"))));
		} catch (Exception e) {
			arrows[1] = new JButton("<");
		}
		try {
			arrows[2].setIcon(new ImageIcon(ImageIO.read(getClass().getResource("/norrirel/res/arrows/right.gif"))));
		} catch (Exception e) {
			arrows[2] = new JButton(">");
		}
		try {
			arrows[3].setIcon(new ImageIcon(ImageIO.read(getClass().getResource("/norrirel/res/arrows/down.gif"))));
		} catch (Exception e) {
			arrows[3] = new JButton("v");
		}
		
		for (JButton arrow : arrows) {
			arrow.setBorderPainted(false);
			arrow.addActionListener(this);
		}
		
		// Three 20-pixel columns form the arrow cross, with up above down and left and right
		// beside down; column 3 holds the corner marker over rows 1 and 2, column 4 the unit
		// radios, and row 0 the coordinate fields across all columns.
		pointBoxRelative = new JPanel(new TableLayout(new double[][]{{20, 20, 20, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
		
		pointBoxRelative.add(arrows[0], "1,1,F,F");
		pointBoxRelative.add(arrows[1], "0,2,F,F");
		pointBoxRelative.add(arrows[2], "2,2,F,F");
		pointBoxRelative.add(arrows[3], "1,2,F,F");
		
		magnetify = new Magnetify(this);
		magnetify.setBorder(new EmptyBorder(0, 5, 0, 5));
		pointBoxRelative.add(magnetify, "3,1,3,2");
		
		for (JRadioButton jrb : jRadioButtons) {
			jrb.addActionListener(this);
		}
		
		pointBoxRelative.add(jRadioButtons[0], "4,1,F,F");
		pointBoxRelative.add(jRadioButtons[1], "4,2,F,F");
		
		pointBoxRelative.add(pointBox, "0,0,4,0");
	}
	
	
	private void setTextFields() {
		// Percent mode multiplies the stored fraction by 100, so 0.25 displays as 25.0; pixel mode
		// shows the number unchanged.
		x.setText(String.valueOf(value.getDeltaX() * (value.isDeltaInPixels() ? 1 : 100)));
		y.setText(String.valueOf(value.getDeltaY() * (value.isDeltaInPixels() ? 1 : 100)));
	}
	
	
	/**
	 * Vrátí komponent, který edituje buňku tabulky; stejný komponent slouží i pro renderování.
	 **/
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = (PointBoxRelative)value;
		
		left = this.value.atLeft();
		top = this.value.atTop();
		
		// Also calls the value's unit setter with its current mode and selects the matching radio
		// button.
		setUnit(this.value.isDeltaInPixels());
		setTextFields();
		
		setBackground(isSelected ? Color.BLUE : Color.WHITE);
		
		return pointBoxRelative;
	}
	
	
	/**
	 * Component for rendering cell.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	
	public void setBackground(Color color) {
		pointBox.setBackground(color);
		pointBoxRelative.setBackground(color);
		magnetify.setBackground(color);
		for (JRadioButton jrb : jRadioButtons) {
			jrb.setBackground(color);
		}
	}
	
	
	/**
	 * Keeps the two radio buttons mutually exclusive by hand, since they share no button group,
	 * and switches the value to the chosen unit.
	 */
	protected void setUnit(boolean px) {
		unit.setText(px ? "px" : "%");
		if (px) {
			value.setDeltaInPixels();
		} else {
			value.setDeltaInPercents();
		}
		
		jRadioButtons[0].setSelected(!px);
		jRadioButtons[1].setSelected(px);
	}
	
	
	static class Magnetify extends JPanel {
		
		private final PointBoxRelativeTableCellRendererEditor outer;
		
		Magnetify(PointBoxRelativeTableCellRendererEditor editor) {
			outer = editor;
		}
		
		
		public void paint(Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			
			g.setColor(Color.BLACK);
			// Outline inset 2 pixels from the panel's top and left edges.
			g.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
			
			g.setColor(Color.RED);
			// Draws a 4 by 4 red square in the anchored corner; in a 40 by 30 panel with left
			// false and top true it lands at 36, 0.
			g.fillRect(outer.left ? 0 : getWidth() - 4, outer.top ? 0 : getHeight() - 4, 4, 4);
		}
	}
	
	
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// An arrow sets the anchor side both in the cached flag and in the value, then repaints
		// the marker.
		if (src.equals(arrows[0])) {
			top = true;
			value.toTop();
			magnetify.repaint();
		} else if (src.equals(arrows[1])) {
			left = true;
			value.toLeft();
			magnetify.repaint();
		} else if (src.equals(arrows[2])) {
			left = false;
			value.toRight();
			magnetify.repaint();
		} else if (src.equals(arrows[3])) {
			top = false;
			value.toBottom();
			magnetify.repaint();
		} else { // %, px
			setUnit(src.equals(jRadioButtons[1]));
		}
		
		// Fields are reloaded from the value so they show its deltas in the current unit after the
		// change.
		setTextFields();
		
		UndoManager.afterChange(value);
		
		BaseView.getInstance().repaintSelected();
	}
	
	
	/**
	 * Vrátí hodnotu editovací komponenty pro aktuální buňku.
	 */
	public Object getCellEditorValue() {
		return value;
	}
	
	
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	
	
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
	
	
	public boolean stopCellEditing() {
		return true;
	}
	
	
	public void cancelCellEditing() {
	}
	
	
	public void addCellEditorListener(CellEditorListener listener) {
	}
	
	
	public void removeCellEditorListener(CellEditorListener listener) {
	}
	
	
	public void keyTyped(KeyEvent e) {
	}
	
	
	public void keyPressed(KeyEvent e) {
	}
	
	
	public void keyReleased(KeyEvent e) {
		// Converts the typed number back to the stored form, so 25 in percent mode becomes 0.25.
		// Text that is not a number, such as an empty field, makes parseDouble throw; the later
		// steps are then skipped, and if only y fails, x is already written.
		value.setDeltaX(Double.parseDouble(x.getText()) / (jRadioButtons[1].isSelected() ? 1 : 100));
		value.setDeltaY(Double.parseDouble(y.getText()) / (jRadioButtons[1].isSelected() ? 1 : 100));
		
		UndoManager.afterChange(value);
		
		BaseView.getInstance().repaintSelected();
	}
}// class PointBoxRelativeTableCellRendererEditor
