/*
 * A StatusException subtype that adds only its own type to the message.
 */
package seq;

public class CancelledException extends StatusException {

    public CancelledException(String message) {
        super(message);
    }
}
