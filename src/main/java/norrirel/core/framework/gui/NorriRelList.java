package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import norrirel.core.metamodel.MetaGraph;

/**
 * Seznam všech metamodelů v paměti na úvodní stránce; kliknutí metamodel otevře v průzkumníku
 * metamodelu.
 */
public class NorriRelList extends JPanel {

	/**
	 * A list stays here for good, and is refreshed.
	 */
	private static HashSet<NorriRelList> instancies = new HashSet<NorriRelList>();

	protected JList<MetaGraph> jList = new JList<MetaGraph>();

	public NorriRelList() {
		super(new BorderLayout());
		instancies.add(this);
		setBackground(Color.WHITE);

		JLabel title = new JLabel("<html><font size=\"+1\">Metamodely</font> (kliknutím otevřete)</html>");
		title.setBorder(new EmptyBorder(3, 3, 3, 3));
		add(title, BorderLayout.NORTH);

		// The name is read when painting, so a renamed metamodel shows its new name.
		jList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ((MetaGraph) value).getName(), index, isSelected, cellHasFocus);
			}
		});
		jList.setVisibleRowCount(8);
		jList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int i = jList.locationToIndex(e.getPoint());
				// locationToIndex gives the nearest row, so a click below the last row is ignored.
				if (i >= 0 && jList.getCellBounds(i, i).contains(e.getPoint())) {
					jList.getModel().getElementAt(i).open();
					NorriRelExplorer.refreshAll();
				}
			}
		});
		add(new JScrollPane(jList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		refresh();
	}

	public static void refreshAll() {
		for (NorriRelList nrl : instancies) {
			nrl.refresh();
		}
	}

	public void refresh() {
		jList.setListData(MetaGraph.getMetaGraphs().toArray(new MetaGraph[0]));
	}
}
