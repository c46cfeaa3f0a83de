/*
 * Holds a SequencePanel reference and five int fields, which are read and written only through
 * static accessors, plus one static int array shared by every instance.
 */
package seq;

class FlagState {
    private int count;
    private int offset;
    private int width;
    private int capacity;
    private int limit;
    /**
     * Because this is static, set replaces the array seen by every FlagState and returned by get.
     */
    private static int[] flags;
    final SequencePanel source;

    private FlagState(SequencePanel source2) {
        this.source = source2;
    }

    /**
     * The AccessTag argument is ignored, and only the panel is stored.
     */
    FlagState(SequencePanel source2, AccessTag geneMap) {
        this(source2);
    }

    static int getWidth(FlagState flags) {
        return flags.width;
    }

    static int getLimit(FlagState flags) {
        return flags.limit;
    }

    static int getCount(FlagState flags) {
        return flags.count;
    }

    /**
     * Each setter returns the value it stored, so assignment and use can share one expression.
     */
    static int setCount(FlagState flags, int newCount) {
        flags.count = newCount;
        return newCount;
    }

    static int setWidth(FlagState flags, int newWidth) {
        flags.width = newWidth;
        return newWidth;
    }

    static int setLimit(FlagState flags, int newLimit) {
        flags.limit = newLimit;
        return newLimit;
    }

    static int setOffset(FlagState flags, int newOffset) {
        flags.offset = newOffset;
        return newOffset;
    }

    // flag holder: null on the normal path
    static int[] get() {
        return flags;
    }

    static void set(int[] newFlags) {
        flags = newFlags;
    }

    static int setCapacity(FlagState flags, int newCapacity) {
        flags.capacity = newCapacity;
        return newCapacity;
    }
}
