package norrirel.core.metamodel.propertydata;

/**
 * Notified when property data is initialized, read or written.
 */

public interface CheckPropertyDataListener {
  /**
   * In the boxes here, getters fire read and setters fire write.
   */
  public void checkPropertyDataInitialize();
  public void checkPropertyDataRead();
  public void checkPropertyDataWrite();
}
