/*
 * AppException subclass carrying only a message, passed up unchanged.
 */
package seq;

public class ExitException extends AppException {

    public ExitException(String message) {
        super(message);
    }
}
