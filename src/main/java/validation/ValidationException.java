/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package validation;

public class ValidationException extends RuntimeException {

	public ValidationException(String message) {
		super(message);
	}	

}
