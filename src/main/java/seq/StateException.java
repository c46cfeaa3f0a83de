package seq;

/**
 * Exception tied to the task state that has caused it.
 */
class StateException extends Exception {
    /**
     * State that has caused exception.
     */
    final BaseTask state;
    /**
     * Constructs StateException.
     *
     * @param task    State that has caused exception.
     * @param message Exception message.
     */
    StateException(final BaseTask task, final String message) {
        super(message);
        this.state = task;
    }
}
