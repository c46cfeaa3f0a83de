package seq;

import java.io.File;

import seq.utilities.MemoryGuard;
import seq.utilities.SizeException;

/**
 * Checks that a file is small enough to process with the available memory. The estimate is
 * the file length times a subclass-defined work factor (six times that in batch mode), divided
 * by {@link #rate()}. If the first check fails for a file larger than 50,000,000 bytes,
 * {@link MemoryGuard#adjustInterval()} is called and the check is repeated once before a
 * {@link SizeException} is thrown. Subclasses expose the work factor through
 * {@link #getWorkUnits()}.
 */
public abstract class FileSizeCheck {

    String directory;
    String fileName;
    MemoryGuard monitor = MemoryGuard.getInstance();

    int batchMode = 0;

    /**
     * Computes the estimated memory requirement and throws a {@link SizeException} if the file
     * cannot be processed within the available memory.
     */
    public void checkCapacity() throws SizeException {
        long bytes = fileLength();
        int units = getWorkUnits();
        if (batchMode != 0) units *= 6;
        ensureRoom(bytes > 50000000L, bytes * units / rate());
    }

    /**
     * Throws a {@link SizeException} if {@code required} does not fit. For a large file a
     * failed check is repeated once after {@link MemoryGuard#adjustInterval()}.
     */
    final void ensureRoom(boolean large, long required) throws SizeException {
        boolean ok = monitor.hasRoom(required);
        try {
            if (!ok && large) {
                monitor.adjustInterval();
                ok = monitor.hasRoom(required);
            }
            if (!ok) {
                String s = errorPrefix + fileName + "";
                throw new SizeException(s, required);
            }
        } catch (SizeException e) {
            throw wrapError(e);
        }
    }

    int rate() {
        return 1;
    }

    long fileLength() {
        File f = new File(directory, fileName);
        return f.length();
    }

    private static String sharedTag;
    private static final String errorPrefix;
    static { setSharedTag(null); errorPrefix = decodeString(75, toXorChars("")); }

    protected abstract int getWorkUnits();

    public static void setSharedTag(String s) { sharedTag = s; }
    public static String getSharedTag() { return sharedTag; }
    private static SizeException wrapError(SizeException e) { return e; }
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] ^= 35;
        return c;
    }
    private static String decodeString(int key, char[] c) {
        char[] result = c;
        for (int i = 0; i < result.length; i++)
            result[i] = (char)(result[i] ^ key ^ (i % 7 == 0 ? 29 : i % 7 == 1 ? 1 : i % 7 == 2 ? 45 : i % 7 == 3 ? 29 : i % 7 == 4 ? 30 : i % 7 == 5 ? 74 : 35));
        return new String(result).intern();
    }
}
