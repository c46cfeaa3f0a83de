package seq;

/**
 * A background task that loads or aligns sequences, as its progress dialog and
 * loader see it. The names in each group of default methods stand for one
 * value; an implementer overrides one name of each group.
 */
public interface LoadContext {
    String getTitle();

    default String getTaskName() {
        return getSummary();
    }

    default String getSummary() {
        return getDescription();
    }

    default String getDescription() {
        return getTaskName();
    }

    /** The kind of the task, which also sets how the items are loaded. */
    default int getKind() {
        return getTaskType();
    }

    default int getTaskType() {
        return getMode();
    }

    default int getMode() {
        return getKind();
    }

    /** The number of progress pages. */
    default int getPageCount() {
        return getPhaseCount();
    }

    default int getPhaseCount() {
        return getItemCount();
    }

    default int getItemCount() {
        return getPageCount();
    }

    void setProgress(int percent);

    /** Stops the task. */
    default void cancel() {
        release();
    }

    default void release() {
        cancel();
    }

    /** Whether the task may be stopped now; a task may ask the user. */
    default boolean confirmAbort() {
        return true;
    }

    default boolean supportsCancel() {
        return false;
    }

    void start();
}
