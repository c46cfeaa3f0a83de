package seq.utilities;

/**
 * Something a waiting thread asks whether it may stop waiting (the user accepted, is done or cancelled).
 */
public interface Acceptable {

    boolean isAccepted();

    default boolean isDone() {
        return isAccepted();
    }

    default boolean isCancelled() {
        return isAccepted();
    }
}
