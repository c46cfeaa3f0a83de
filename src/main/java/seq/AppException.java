/*
 * Abstract checked exception base whose subclasses share one default message, kept in a single
 * class-wide field and read or replaced through the static accessor pair.
 */
package seq;

public abstract class AppException extends Exception {
    /* Data members */
    private static String defaultMessage;

    // Initialize data settings
    static {
        if (getDefaultMessage() == null) {
            setDefaultMessage("");
        }
    }

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public static void setDefaultMessage(String leader) {
        defaultMessage = leader;
    }

    public static String getDefaultMessage() {
        return defaultMessage;
    }
}
