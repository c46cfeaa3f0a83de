package seq;

/**
 * One step of a background task as a progress dialog shows it: its name, a
 * description, how far it has got (depth, in percent) and whether it is done.
 */
public interface ProgressItem {
    String getName();

    /** The description of the step. */
    String getPath();

    boolean isRecursive();

    /** Whether the step has finished. */
    boolean isHidden();

    /** Progress in percent. */
    int getDepth();

    boolean isDone();

    /** Position of the step in its task. */
    int getLimit();

    boolean isEnabled();

    default String getLabel() {
        return getName();
    }

    default String getDescription() {
        return getPath();
    }

    default String getToolTip() {
        return getPath();
    }
}
