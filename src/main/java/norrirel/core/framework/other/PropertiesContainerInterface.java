/*
 * Ordered properties of an object, read by index or as a list, plus appending.
 */
package norrirel.core.framework.other;

import java.util.List;

import norrirel.core.metamodel.Property;

/**
 * objekt s vlastnostmi
 */
public interface PropertiesContainerInterface {
	int getCountOfProperties();

	Property getProperty(int i);

	void addProperty(Property p);

	List<Property> getProperties();
}
