/*
 * Shows the names and values of one static, shared property container in a two-column table in
 * every live panel. A static set tracks each constructed panel so that set() can swap the
 * container and rebuild all tables at once. set() then passes the container to the font toolbar
 * and the metaproperties view and calls refreshAll(), which drops any open cell editor and
 * repaints. TableModel reads rows from the container on demand, so no copy needs to be kept in
 * sync.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import norrirel.core.framework.gui.jtable.PropertyDataRendererEditor;
import norrirel.core.framework.gui.toolbars.FontToolBar;
import norrirel.core.framework.other.MetaPropertiesContainerInterface;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.PointBox;
import norrirel.core.metamodel.propertydata.PropertyData;

/**
 * Panel zobrazující vlastnosti elementu.
 */
public class PropertiesExplorer extends JPanel {

    /**
     * Uložiště instancí, aby bylo možné obnovit všechny najednou.
     */
    private static HashSet<PropertiesExplorer> instancies =
            new HashSet<PropertiesExplorer>();

    /**
     * Globální třída se všemi vlastností.
     */
    protected static PropertiesContainerInterface propertiesContainerInterface;

    /**
     * Tabulka s vlastnostmi a jejich hodnotami.
     */
    private JTable jTable;

    /**
     * Konstruktor nastavuje data modelu a rendereru.
     */
    public PropertiesExplorer() {
        super(new BorderLayout());
        jTable = new JTable(new TableModel(this));
        // The panel stays in the static set until dispose() is called; until then refreshAll()
        // keeps repainting it.
        instancies.add(this);
        super.add(new JScrollPane(jTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
                BorderLayout.CENTER);
        // JTable rebuilds its columns from the model after a structure change, so this width holds
        // only until the next set().
        jTable.getColumnModel().getColumn(0).setWidth(100);
        jTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // zobrazovaci treba stejne nastaveni
        jTable.setDefaultEditor(PropertyData.class, new PropertyDataRendererEditor());
        jTable.setDefaultRenderer(PropertyData.class, new PropertyDataRendererEditor());
    }

    public void dispose(){
        instancies.remove(this);
    }

    /**
     * Obnovení dat.
     */
    public static void refreshAll() {
        for (PropertiesExplorer pe : instancies){
            pe.refresh();
        }
    }

    /**
     * Nastaví data do PropertiesExplorera.
     *
     * @param propertiesContainerInterface
     */
    public static void set(PropertiesContainerInterface
            propertiesContainerInterface) {
        // The container is static, so one call changes what every explorer shows.
        PropertiesExplorer.propertiesContainerInterface =
                propertiesContainerInterface;
        // A structure change makes each table re-read its row count and columns from TableModel.
        for (PropertiesExplorer pe : instancies){
            ((AbstractTableModel) pe.jTable.getModel()).
                    fireTableStructureChanged();
        }
        FontToolBar.set(propertiesContainerInterface);
        // A decoration also shows its metaproperties; anything else empties that view.
        MetaPropertiesExplorer.set(propertiesContainerInterface instanceof MetaPropertiesContainerInterface ?
                (MetaPropertiesContainerInterface) propertiesContainerInterface : null);
        // refreshAll() then discards any editor still holding a value from the previous container.
        refreshAll();
    }

    /**
     * Obnovení dat.
     */
    public void refresh() {
        // The editing component keeps the value it was given (e.g. before an undo), so it is
        // taken away and the row is drawn from the data again.
        jTable.removeEditor();
        jTable.repaint();
    }

    /**
     * Model tabulky vlastností nad propertiesContainerInterface.
     */
    protected static class TableModel extends AbstractTableModel {

        private final PropertiesExplorer explorer;

        protected TableModel(PropertiesExplorer explorer) {
            this.explorer = explorer;
        }

        public String getColumnName(int i) {
            return i == 0 ? "vlastnost" : "hodnota";
        }

        public int getRowCount() {
            // With no container set, the table is empty, so JTable has no rows to fetch values
            // for.
            if (propertiesContainerInterface == null) return 0;
            return propertiesContainerInterface.getCountOfProperties();
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * JTable picks the default renderer and editor for a column by the class returned here.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return String.class;
            } else {
                return PointBox.class;
            }
        }

        /**
         * Only the value column is editable; property names stay fixed.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }

        /**
         * Values are read from the shared container on every call, so a repaint is enough to show
         * changes.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Property property =
                    propertiesContainerInterface.getProperty(rowIndex);
            if (columnIndex == 0) {
                return property.getName();
            } else {
                return property.getData();
            }
        }

    }

}
