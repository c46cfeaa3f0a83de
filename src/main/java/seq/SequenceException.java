package seq;

/**
 * Sequence manipulation exception.
 */
public class SequenceException extends Exception {
    /**
     * Construct exception with a message.
     *
     * @param message Exception message;
     */
    SequenceException(final String message) {
        super(message);
    }
}
