package seq;

/**
 * A value of a row that cannot be bound to its column while a statement
 * changes rows; the row is left out.
 */
class RuntimeFault extends RuntimeException {

    RuntimeFault(String message) {
        super(message);
    }
}
