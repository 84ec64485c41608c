/*
 * Callback that receives a Decore to be added.
 */
package norrirel.core.framework.gui.editor.decores;

public interface AddDecoreInterface {

	void add(Decore decore);

}
