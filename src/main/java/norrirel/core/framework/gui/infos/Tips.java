/*
 * Five usage tips, shown by the pager in the order they are added: creating a CASE tool, creating
 * a model, context menus, editing properties with undo, and drawing an element's look from
 * decorations.
 */
package norrirel.core.framework.gui.infos;

/**
 * Tipy k používání programu.
 */
public class Tips extends DataContainer {

	public Tips() {
		// The i tags set menu entry names in italics in the label's html.
		add("Nový CASE nástroj začíná odkazem <i>vytvořit CASE nástroj</i>. V průzkumníku metamodelu pak přidáte elementy, vztahy, role a vlastnosti.");
		add("Model vytvoříte z menu metamodelu položkou <i>vytvořit CASE</i>. Prvky do něj vkládáte z průzkumníku prvků modelu.");
		add("Pravé tlačítko myši na uzlu průzkumníka nebo na objektu v editoru otevře jeho menu.");
		add("Hodnoty vlastností vybraného objektu měníte v průzkumníku vlastností. Každou změnu lze vrátit zpět.");
		add("Vzhled elementu kreslíte z dekorací v editoru návrhu. Panel návrhu lze rozdělit v průzkumníku panelů návrhu.");
	}
}
