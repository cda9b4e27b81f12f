/*
 * A checked exception with the four standard constructors, each passing its message and cause to
 * Exception.
 */
package app.error;

public class AppException extends Exception {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable t) {
        super(message, t);
    }

    public AppException(Throwable t) {
        super(t);
    }
}
