package norrirel.core.framework.gui;

/**
 * objekt s rozbalovacím menu
 */
public interface MenuContainerInterface {
	MenuContainer getMenuContainer();

	MenuContainer getMenuContainer(int x, int y);
}
