package seq;

import seq.utilities.Callback;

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

    /** Binds the task to the listener of its results and the observer of its progress; false when it cannot run. */
    default boolean prepare(ResultListener listener, Callback callback) {
        return initialize(listener, callback);
    }

    default boolean initialize(ResultListener listener, Callback callback) {
        return bindListener(listener, callback);
    }

    default boolean bindListener(ResultListener listener, Callback callback) {
        return prepare(listener, callback);
    }

    /** The progress item of the given page. */
    default ProgressItem getItem(int index) {
        return getStep(index);
    }

    default ProgressItem getStep(int index) {
        return getPage(index);
    }

    default ProgressItem getPage(int index) {
        return getItem(index);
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
