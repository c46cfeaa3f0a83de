package seq;

/**
 * Context specific exception.
 */
class ContextException extends Exception {
    /**
     * Exporter which raises exception.
     */
    final Exporter context;

    /**
     * Constructs ContextException.
     *
     * @param context Exporter which raises exception.
     * @param message Message.
     */
    ContextException(final Exporter context, final String message) {
        super(message);
        this.context = context;
    }
}
