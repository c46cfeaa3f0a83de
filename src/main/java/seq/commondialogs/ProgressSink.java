package seq.commondialogs;

/**
 * A progress display (dialog) that the status panel drives. The two progress dialogs name their members
 * differently; each name runs the other unless overridden.
 */
public interface ProgressSink {

    default void setMaxProgress(int max) {
        ensureAvailable(max);
    }

    default void ensureAvailable(int max) {
        setMaxProgress(max);
    }

    default void updateProgress() {
        allocatePage();
    }

    default void allocatePage() {
        updateProgress();
    }

    default void setProgressValue(int value) {
        setProgress(value);
    }

    default void setProgress(int value) {
        setProgressValue(value);
    }

    void setIndeterminate(boolean flag);

    void addProgress(int amount);

    void resetProgress(int amount);

    default void close() {
        flushPage();
    }

    default void flushPage() {
        close();
    }

    default boolean isCancelled() {
        return currentOffset();
    }

    default boolean currentOffset() {
        return isCancelled();
    }

    default void cancel() {
        reset();
    }

    default void reset() {
        cancel();
    }

    void show();

    default void setMessage(String text) {
        setStatus(text);
    }

    default void setStatus(String text) {
        setMessage(text);
    }

    /** Advances by the steps counted since the last refresh. */
    default void setValue(int steps) {
        addProgress(steps);
    }

    default void refresh() {
        updateProgress();
    }

    default void update() {
        updateProgress();
    }

    void toFront();

    void requestFocus();
}
