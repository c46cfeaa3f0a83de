package seq;

/**
 * Runtime exception wrapping an underlying runtime scope 
 */

public class ScopedRuntimeException extends RuntimeException {
    final PackedIntMap scope;
    /**
     * Initializes exception with an error message and
     * an underlying context state
     * @param  sc        Context scope
     * @param  message   Error message
     */

    public ScopedRuntimeException(PackedIntMap sc,
                                  String message) {
        super(message);
        scope = sc;
    }
}
