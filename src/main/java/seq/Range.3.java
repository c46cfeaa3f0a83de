package seq;

/**
 * Collects the value rows of a node into an encoder.
 */
class Range {

    /**
     * Cursor fabric.
     */
    private Encoder cursor;

    /**
     * Starting point.
     */
    int start;

    /**
     * Ending point.
     */
    int end;

    /**
     * Ranged flag.
     */
    private final boolean ranged;

    /**
     * Simple cache flag.
     */
    private final boolean cacheable;

    /**
     * Range pool.
     */
    private HashBag pool;

    /**
     * Simple cache.
     */
    private ArrayKey lastEntry;

    /**
     * Constructor.
     *
     * @param prev   The node giving start, length and cache flag.
     * @param layout The layout of the encoder.
     */
    Range(NodeChain prev, TableData layout) {
        this.cursor = new Encoder(layout);
        this.start = prev.start;
        this.end = start + prev.length;
        ranged = start != end;
        cacheable = prev.cacheable;
        if (ranged) {
            pool = new HashBag();
        }
    }

    /**
     * Restores the specified marks.
     *
     * @param marks The array to fill from the stored entry.
     * @return The same array.
     */
    Object[] restore(Object[] marks) {
        boolean reverse = AppException2.isReleaseMode();
        if (ranged) {
            ArrayKey key = new ArrayKey(this, marks, null);
            ArrayKey match = (ArrayKey) pool.find(key);
            if (match != null)
                ArrayUtils.copyArray(match.values, marks, marks.length);
            if (reverse)
                return marks;
        }
        if (cacheable && lastEntry != null) {
            ArrayUtils.copyArray(lastEntry.values, marks, marks.length);
        }
        return marks;
    }

    /**
     * @param values The row to store.
     */
    void save(Object[] values) {
        boolean debug = AppException2.isDebugMode();
        if (ranged) {
            ArrayKey key = new ArrayKey(this, values, null);
            lastEntry = (ArrayKey) pool.find(key);
            if (lastEntry == null) {
                lastEntry = key;
                pool.add(lastEntry);
                // the row is only added if no matching entry is found
                cursor.add(values);
                if (debug)
                    System.arraycopy(values, 0, lastEntry.values, 0, values.length);
            } else {
                System.arraycopy(values, 0, lastEntry.values, 0, values.length);
            }
            if (!debug) return;
        }
        if (cacheable) {
            if (lastEntry == null) {
                lastEntry = new ArrayKey(this, values, null);
                cursor.add(values);
                if (!debug) return;
            }
            System.arraycopy(values, 0, lastEntry.values, 0, values.length);
            if (!debug) return;
        }
        cursor.add(values);
    }

    /**
     * @return The number of elements contained by this range.
     */
    int size() {
        return cursor.size();
    }

    /**
     * @return A cursor tailored for the parameters of this range.
     */
    Cursor2 iterator() {
        return cursor.iterator();
    }

    /**
     * @return Encoder.
     */
    Encoder getCursor() {
        return cursor;
    }
}
