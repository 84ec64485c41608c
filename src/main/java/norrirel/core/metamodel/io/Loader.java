/*
 * Callback contract for stack-based XML loading: startElement may return a child Loader, which is
 * passed to load once its endElement returns true.
 */
package norrirel.core.metamodel.io;

import java.util.Map;

public interface Loader {

  public Loader startElement(String qName, Map<String, String> attributes);

  public boolean endElement(String qName);

  public void load(Loader loader);

  public void setCharecters(String charecters);
}
