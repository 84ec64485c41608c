package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import norrirel.core.framework.gui.jtable.MetaPropertyRendererEditor;
import norrirel.core.framework.other.MetaPropertiesContainerInterface;
import norrirel.core.metamodel.MetaProperty;

/**
 * Panel zobrazující metavlastnosti vybrané dekorace: výchozí hodnotu a skripty.
 */
public class MetaPropertiesExplorer extends JPanel {

	/**
	 * Every explorer stays here for good, so set reaches it.
	 */
	private static HashSet<MetaPropertiesExplorer> instancies = new HashSet<MetaPropertiesExplorer>();

	/**
	 * Shared by all explorers; null shows an empty table.
	 */
	protected static MetaPropertiesContainerInterface metaPropertiesContainerInterface;

	private JTable jTable = new JTable(new TableModel());

	public MetaPropertiesExplorer() {
		super(new BorderLayout());
		instancies.add(this);
		add(new JScrollPane(jTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The editor and the renderer each keep the edited property, so they are two instances.
		jTable.setDefaultEditor(MetaProperty.class, new MetaPropertyRendererEditor());
		jTable.setDefaultRenderer(MetaProperty.class, new MetaPropertyRendererEditor());
	}

	/**
	 * Nastaví objekt, jehož metavlastnosti se zobrazí.
	 */
	public static void set(MetaPropertiesContainerInterface metaPropertiesContainerInterface) {
		MetaPropertiesExplorer.metaPropertiesContainerInterface = metaPropertiesContainerInterface;
		for (MetaPropertiesExplorer mpe : instancies) {
			((AbstractTableModel) mpe.jTable.getModel()).fireTableStructureChanged();
		}
	}

	/**
	 * Model tabulky: název a metavlastnost.
	 */
	protected static class TableModel extends AbstractTableModel {

		public String getColumnName(int i) {
			return i == 0 ? "metavlastnost" : "hodnota";
		}

		public int getRowCount() {
			return metaPropertiesContainerInterface == null ? 0 : metaPropertiesContainerInterface.getCountOfMetaProperties();
		}

		public int getColumnCount() {
			return 2;
		}

		public Class getColumnClass(int columnIndex) {
			return columnIndex == 0 ? String.class : MetaProperty.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			MetaProperty mp = metaPropertiesContainerInterface.getMetaProperty(rowIndex);
			return columnIndex == 0 ? mp.getName() : mp;
		}
	}
}
