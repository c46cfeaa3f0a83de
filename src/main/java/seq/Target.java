package seq;

/**
 * The data file of a cached table of the second engine and the state of its
 * row cache: rows and bytes held, their limits, and the free space of the
 * file (count of free blocks, their bytes). The storage of the file keeps
 * the figures up to date.
 */
class Target {
    private final String path;
    private final int maxCacheSize;
    private final long maxCacheBytes;
    int cacheSize;
    long cacheBytes;
    int freeBlocks;
    long freeBytes;
    // of the source file of a text table: its character set, the separators of its fields (of all, of VARCHAR
    // and of LONGVARCHAR fields), whether its first line is skipped and whether fields (or all fields) are quoted
    String encoding;
    String fieldSeparator;
    String varSeparator;
    String longVarSeparator;
    boolean ignoreFirst;
    boolean quoted;
    boolean allQuoted;

    Target(String path, int maxCacheSize, long maxCacheBytes) {
        this.path = path;
        this.maxCacheSize = maxCacheSize;
        this.maxCacheBytes = maxCacheBytes;
    }

    String getPath() {
        return path;
    }

    int getCacheSize() {
        return cacheSize;
    }

    long getCacheBytes() {
        return cacheBytes;
    }

    int getMaxCacheSize() {
        return maxCacheSize;
    }

    long getMaxCacheBytes() {
        return maxCacheBytes;
    }

    // the free blocks, counted as the file's free list holds them
    int getFreeCount() {
        return freeBlocks;
    }

    int getFreeBlocks() {
        return freeBlocks;
    }

    long getFreeBytes() {
        return freeBytes;
    }
}
