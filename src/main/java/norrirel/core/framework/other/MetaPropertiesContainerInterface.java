/*
 * Ordered metaproperties of an object, read by index or as a list, plus appending.
 */
package norrirel.core.framework.other;

import java.util.List;

import norrirel.core.metamodel.MetaProperty;

/**
 * objekt s metavlastnostmi
 */
public interface MetaPropertiesContainerInterface {
	int getCountOfMetaProperties();

	MetaProperty getMetaProperty(int i);

	List<MetaProperty> getMetaProperties();

	void addMetaProperty(MetaProperty mp);
}
