package norrirel.core.metamodel.exceptions;

/**
 * Vyhozena při problémech poznání objektů. User chce předepsat vazby mezi neznámými typy.
 */
public class UnsupportedObjectException extends RuntimeException {

  /**
   * Unchecked, so metamodel code can throw it without declaring it.
   */
  public UnsupportedObjectException() {
    super();
  }

  public UnsupportedObjectException(String message) {
    super(message);
  }
}
