/*
 * Collapsible box with three parts: a title row with a toggle button, a scrollable body showing
 * the DataContainer's current component, and a bottom row of previous/next buttons that step
 * through the container. Stepping moves the container, updates which buttons are enabled and swaps
 * the new component into the body. The toggle flips the opened flag, which the size overrides read
 * to report either the full height or only the title height. After any action the whole ancestor
 * chain is laid out again, so parents pick up the new size.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.infos.DataContainer;

public class BoxComponent extends JPanel implements ActionListener {
	private static final int BORDER = 2;
    private JButton button = new JButton();
    private JButton next = new JButton(">");
    private JButton prev = new JButton("<");
	private ImageIcon up;
	private ImageIcon down;
	private ImageIcon left;
	private ImageIcon right;
	/**
	 * Read by getSize: true reports the full preferred height, false the collapsed minHeight.
	 */
	private boolean opened = true;
	private JPanel body = new JPanel(new BorderLayout());
	private DataContainer dataContainer;
	private int minHeight;
		
	public BoxComponent(String title, DataContainer dataContainer) {
		// The grid is 3 columns (2 px border, fill, 2 px border) by 7 rows. The title sits in row
		// 1, the scroll pane in row 3 and takes the remaining height, and the navigation sits in
		// row 5, with 2 px gaps between them.
		super(new TableLayout(new double[][]{{BORDER, TableLayout.FILL, BORDER}, {BORDER, TableLayout.PREFERRED, BORDER, TableLayout.FILL, BORDER, TableLayout.PREFERRED, BORDER}})); 
		this.dataContainer = dataContainer;
		// If an icon fails to load, the stack trace is printed and construction continues; buttons
		// not yet reached keep their text labels.
		try {
			up = new ImageIcon(getClass().getResource("/norrirel/res/arrows/up.gif"));
			down = new ImageIcon(getClass().getResource("/norrirel/res/arrows/down.gif"));
			button.setIcon(up);
			button.setBorderPainted(false);
			
			left = new ImageIcon(getClass().getResource("/norrirel/res/arrows/left.gif"));
			right = new ImageIcon(getClass().getResource("/norrirel/res/arrows/right.gif"));
			prev = new JButton();
			prev.setIcon(left);
			next = new JButton();
			next.setIcon(right);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		setBackground(new Color(180, 180, 180));
		dataContainer.setBackground(Color.WHITE);
		
		// Built before minHeight is computed, because its preferred height is what the collapsed
		// size uses; e.g. a title 24 px high gives minHeight 28.
		JPanel titleComp = getTitle(title);
		// height of the collapsed box: just the title row plus the borders
		minHeight = titleComp.getPreferredSize().height + (2 * BORDER);
		add(titleComp, "1,1,F,F");
		
		body.add(dataContainer.getComponent(), BorderLayout.CENTER);
		JScrollPane jScrollPane = new JScrollPane(body, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setPreferredSize(new Dimension(150, 150));
		add(jScrollPane, "1,3,F,F");
		
		JPanel p = new JPanel(new TableLayout(new double[][]{{0.5, 0.5}, {TableLayout.FILL}}));
		p.add(prev, "0,0,F,F");
		p.add(next, "1,0,F,F");
		add(p, "1,5,F,F");	
		
		prev.addActionListener(this);
		next.addActionListener(this);
		
		prev.setBorderPainted(false);
		next.setBorderPainted(false);
		
		// The initial enabled state must match the container's position; actionPerformed repeats
		// the same pair of checks after each step.
		prev.setEnabled(dataContainer.hasPrevious());
		next.setEnabled(dataContainer.hasNext());
	}
	
	private JPanel getTitle(String title) {
		JPanel out = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.FILL}}));
		out.setBackground(Color.WHITE);
		out.add(new JLabel("<html><font size=\"+1\">" +title + "</font></html>"), "0,0,F,F");
		out.add(button, "1,0,F,F");
		button.addActionListener(this);
		return out;
	}
	
	/**
	 * Preferred, maximum and minimum size and both getSize forms all return the same fixed size,
	 * so any layout is held to 200 px wide and the current open or collapsed height.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}
	
	public Dimension getSize() {
		// The opened height comes from the superclass preferred size, the TableLayout's computed
		// height; calling this class's getPreferredSize here would loop back into getSize.
		return new Dimension(200, opened ? super.getPreferredSize().height : minHeight);
	}

	public Dimension getSize(Dimension d) {
		return getSize();
	}
	
	public Dimension getMaximumSize() {
		return getSize();
	}
	
	public Dimension getMinimumSize() {
		return getSize();
	} 
	
	// re-layouts this component and all of its ancestors
	private void doLayoutAll() {
		Container c = this;
		for (; c != null; c = c.getParent()) {
			c.doLayout();
			c.repaint();
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(prev)) {
			dataContainer.previous();
			
			prev.setEnabled(dataContainer.hasPrevious());
			next.setEnabled(dataContainer.hasNext());
			
			// The container's current component replaces the old one, and revalidate makes the
			// body lay out the new child.
			body.removeAll();
			body.add(dataContainer.getComponent(), BorderLayout.CENTER);
			body.revalidate();
		} else if (e.getSource().equals(next)) {
			dataContainer.next();
			
			prev.setEnabled(dataContainer.hasPrevious());
			next.setEnabled(dataContainer.hasNext());
			
			body.removeAll();
			body.add(dataContainer.getComponent(), BorderLayout.CENTER);			
			body.revalidate();
		} else {
			// Any other source is the title toggle button, the only other control registered with
			// this listener.
			opened = !opened;
			button.setIcon(opened ? up : down);
			
			// The deferred pass runs after pending events, in addition to the immediate
			// doLayoutAll below.
			EventQueue.invokeLater(new Runnable() {
				public void run() {doLayoutAll();}
			});
		}
		// Runs for every branch, so ancestors read this box's new size.
		doLayoutAll();
	}

}
