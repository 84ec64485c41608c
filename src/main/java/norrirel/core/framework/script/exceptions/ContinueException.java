/*
 * Unchecked signal thrown by a script continue; Do and For catch it to skip to the next pass.
 */
package norrirel.core.framework.script.exceptions;

public class ContinueException extends RuntimeException {
}
