/*
 * Two feedback pages for the DataContainer pager, one asking for bug reports with the model file
 * and one inviting suggestions.
 */
package norrirel.core.framework.gui.infos;

/**
 * Zpětná vazba od uživatelů.
 */
public class FeedBack extends DataContainer {

	public FeedBack() {
		add("Našli jste chybu? Popište, co jste dělali, a pošlete popis autorovi (viz O programu) i s metamodelem nebo modelem v souboru xml.");
		add("Chybí vám něco? Náměty na vylepšení jsou vítány.");
	}
}
