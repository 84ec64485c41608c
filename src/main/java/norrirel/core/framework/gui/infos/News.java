/*
 * Three news pages shown through the DataContainer pager, each a bold heading and a line of html
 * text, about the metamodel list, the model explorer and image export.
 */
package norrirel.core.framework.gui.infos;

/**
 * Novinky na úvodní stránce.
 */
public class News extends DataContainer {

	public News() {
		add("<b>Seznam metamodelů</b><br>Metamodely ze složky data/metamodels a načtené metamodely najdete na úvodní stránce. Kliknutím metamodel otevřete v průzkumníku metamodelu.");
		add("<b>Průzkumník modelů</b><br>Ukazuje objekty diagramu v aktivní záložce. Kliknutím objekt vyberete, pravým tlačítkem otevřete jeho menu.");
		add("<b>Export do obrázku</b><br>Soubor → Export → obrázek uloží diagram jako bmp, gif, jpg nebo png.");
	}
}
