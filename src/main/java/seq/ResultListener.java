package seq;

import java.util.Vector;

/**
 * Receives what an alignment task loads and produces: it hands out the items
 * to align and takes each alignment made of them. The names in each group of
 * default methods stand for one of the methods an implementer writes.
 */
public interface ResultListener {
    /** The items to align. */
    Vector getEntries();

    /** Whether the items can be aligned in the order given (with their scores). */
    boolean isValid();

    /** Takes an alignment: its number, name, consensus, similarity, date and aligned items. */
    Feature addAlignment(int number, String name, byte[] consensus, float similarity, String date, Feature[] aligned);

    /** The task has ended with its results. */
    void finish();

    /** The task has ended without results; the listener lets go of everything. */
    void dispose();

    /** Number of items taken into alignments. */
    int getCount();

    /** Number of the other items aligned. */
    int getOtherCount();

    /** Starts a batch of alignments. */
    void captureCache();

    /** Ends a batch of alignments. */
    void releaseCache();

    default Vector getItems() {
        return getEntries();
    }

    default boolean isKeepOrder() {
        return isValid();
    }

    default int getOutputCount() {
        return getCount();
    }

    default int getAlignedCount() {
        return getOtherCount();
    }

    default void beginBatch() {
        captureCache();
    }

    default void endBatch() {
        releaseCache();
    }

    default void complete() {
        finish();
    }

    default void cancel() {
        dispose();
    }
}
