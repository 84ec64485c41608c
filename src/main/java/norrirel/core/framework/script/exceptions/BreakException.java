/*
 * Unchecked signal thrown by a script break; Do and For catch it to end the loop.
 */
package norrirel.core.framework.script.exceptions;

public class BreakException extends RuntimeException {
}
