/*
 * Keeps one shared instance that estimates the memory an operation will need, checks it against
 * the heap, and forces a garbage collection when room runs short. Static setup builds the
 * instance, which schedules a check task every 2000 ms. It then sets a tier from the maximum heap;
 * the tier scales cacheSize, mediumCacheSize and the reserve added to every request. hasRoom is
 * the common test: other methods turn counts into byte estimates and pass them to it.
 * collectGarbage refreshes the stored memory figures.
 */
package seq.utilities;

import seq.Sequence;
import seq.Sequence2;
import seq.Stopwatch;
import seq.app.Application;

public class MemoryGuard {


    private static MemoryGuard instance;
    public static int tier;
    public static int cacheSize;
    public static int mediumCacheSize;
    private static final int maxHeapReserve;
    static boolean collecting;

    private MemoryTimer scheduler;
    static Stopwatch lock;

    long minInterval;
    long pressureThreshold = 25000L;
    long shortDelay = 2000L;
    long longDelay = 6000L;
    long checkDelay = 2000L;
    long smallDelay = 500L;
    long totalMemoryKb = Clock.getTotalMemory() / 1024L;
    long freeMemoryKb = Clock.getFreeMemory() / 1024L;
    long usedMemoryKb = this.totalMemoryKb - this.freeMemoryKb;
    long pendingAllocs = 0L;
    long lastCollectTime = 0L;
    private int counter = 0;
    private long currentInterval = 5L;
    long nextCheckTime = System.currentTimeMillis() + 20000L;
    static long lastGlobalCollect;


    /**
     * Below 1 GiB gives 2, above 8 GiB 8, above 4 GiB 4, above 2 GiB 3, otherwise 2. A 3 GiB heap
     * gives tier 3, so cacheSize is 12000 and the reserve is 3 MiB.
     */
    private static int detectTier() {
        long total = Clock.getMaxMemory();
        if (total < 0x40000000L) {
            return 2;
        }
        if (total > 0x200000000L) {
            return 8;
        }
        if (total > 0x100000000L) {
            return 4;
        }
        if (total > 0x80000000L) {
            return 3;
        }
        return 2;
    }

    private MemoryGuard() {
        // At least 4000, else max heap in KiB divided by 32; a 1 GiB heap gives 32768.
        this.minInterval = Math.max(4000L, Clock.getMaxMemory() / 1024L / 32L);
        this.scheduler = new MemoryTimer(this);
        this.scheduler.schedule(new MemoryCheckTask(this, null), 2000L, 2000L);
    }

    public static MemoryGuard getInstance() {
        return instance;
    }

    public void cancelTimer() {
        if (this.scheduler != null) {
            this.scheduler.cancel();
        }
    }

    /**
     * Collects only once currentInterval milliseconds have passed since the last collection. Freed
     * memory is in KiB. Above cacheSize + 4000 (12000 at tier 2), the interval drops to 5 ms so
     * the next call collects again; otherwise it becomes checkDelay.
     */
    public void adjustInterval() {
        long elapsed = System.currentTimeMillis() - this.lastCollectTime;
        if (elapsed >= this.currentInterval) {
            long before = Clock.getFreeMemory() / 1024L;
            long after = this.collectGarbage();
            long freed = after - before;
            if (freed > (long)(cacheSize + 4000)) {
                this.currentInterval = 5L;
            } else {
                this.currentInterval = this.checkDelay;
            }
        }
    }

    public void checkLowMemory() {
        long total = Clock.getMaxMemory();
        long free = Clock.getAvailableMemory();
        float pctFree = 100.0f * (float)free / (float)total;
        // Both must hold: under 40 MiB available and under 10 % of the maximum heap.
        if (free < 41943040L && pctFree < 10.0f) {
            this.collectGarbage();
        }
    }

    /**
     * The stopwatch is reset before and started after System.gc. Returns free memory in KiB and
     * records the time used by adjustInterval.
     */
    final long collectGarbage() {
        lock.reset();
        System.gc();
        lock.start();
        long freeAfter = Clock.getFreeMemory() / 1024L;
        this.totalMemoryKb = Clock.getTotalMemory() / 1024L;
        this.pendingAllocs = 0L;
        this.lastCollectTime = System.currentTimeMillis();
        this.usedMemoryKb = this.totalMemoryKb - freeAfter;
        return freeAfter;
    }

    public boolean canAllocate(int bytesRequired) {
        // 248 bytes per unit plus a 6 MiB base; 10000 units gives 8771456 bytes.
        long available = bytesRequired * 248 + 6291456;

        return this.hasRoom(available);
    }

    /**
     * Returns 0 when the estimate fits, else the megabytes short plus one. For a 30 MiB estimate
     * with 20 MiB free, the overage is 10 MiB and the result is 11. maxLen is the largest sum of
     * visible lengths within one Sequence2.
     */
    public int estimateRequired(Sequence2[] seqs) {
        int base = 5242880;
        int maxLen = 0;
        int totalLen = 0;
        int cols = 0;
        int maxSeqs = 0;

        for (int i = 0; i < seqs.length; ++i) {
            int seqMax = 0;
            Sequence2 s = seqs[i];
            maxSeqs = Math.max(maxSeqs, s.getSequenceCount());
            Sequence[] sis = s.getSequences();
            for (int j = 0; j < sis.length; ++j) {
                Sequence si = sis[j];
                int len = si.getLength();
                totalLen += len;
                if (si.isVisible()) {
                    seqMax += len;
                }
                ++cols;
            }
            if (seqMax <= maxLen) continue;
            maxLen = seqMax;
        }
        int visible = 2 * cols;
        int metaEstimate = visible * 248 + maxLen * 72;
        boolean sides = Application.getSequenceDoc().isLowMemoryMode();
        // Rows assumed for display: 10 in low-memory mode, otherwise more as the largest sequence
        // count grows.
        int displayRows = sides ? 10 : (maxSeqs > 200 ? 100 : (maxSeqs > 50 ? 40 : 20));
        int miscEstimate = base + displayRows * totalLen / 100 * 248;
        int totalEstimate = miscEstimate + metaEstimate;
        boolean empty = this.hasRoom(totalEstimate);
        if (!empty) {
            int mb = 1048576;
            long free = Clock.getAvailableMemory();
            int overage = totalEstimate - (int)free;
            int mbShort = 1 + overage / mb;
            boolean room = this.hasRoom(metaEstimate);
            if (!room) {
                int negated = - mbShort;
            }
            return mbShort;
        }
        return 0;
    }

    /**
     * Checks once, lets adjustInterval collect if enough time has passed, then checks again.
     */
    public boolean reserve(int count, int genericSize, int bySize, int sizeEach) {
        long needed = (long) this.computeFixedCost(count, genericSize) + this.computeCost(bySize, sizeEach);
        if (!this.hasRoom(needed)) {
            this.adjustInterval();
        }
        return this.hasRoom(needed);
    }

    public boolean hasRoomFor(int items, int bytesPerItem) {
        int needed = this.computeCost(items, bytesPerItem);
        return this.hasRoom(needed);
    }

    public boolean hasRoom(long needed) {
        // The tier reserve is added first; either free or available memory covering the total is
        // enough.
        if ((needed += (long)maxHeapReserve) <= Clock.getFreeMemory() || needed <= Clock.getAvailableMemory()) {
            return true;
        }
        return false;
    }

    /**
     * 120 per item plus a penalty when the average per item is under 100. For count 10 and perItem
     * 500, the average is 50, the penalty is 10*150*50/100 = 750 and the result is 1950.
     */
    private int computeCost(int count, int perItem) {
        int needed = 120 * count;
        int avgPerItem = count > 0 ? perItem / count : perItem;
        int maxPressure = 100;
        int threshold = 0;
        if (count > 1 && perItem > 0) {
            if (avgPerItem < maxPressure) {
                threshold = count * 150 * (maxPressure - avgPerItem) / maxPressure;
            }
            needed += threshold;
        }
        return needed;
    }

    /**
     * 265 per fixed item plus 25 per row from computeRowCost.
     */
    private int computeFixedCost(int fixedItems, int perItem) {
        int needed = 265 * fixedItems;
        needed += this.computeRowCost(perItem);
        return needed;
    }

    private int computeRowCost(int rows) {
        int cost = 25 * rows;
        return cost;
    }

    public static boolean isCollecting() {
        return collecting;
    }

    
    static {
        // Created before tier and maxHeapReserve are set; the constructor reads neither.
        instance = new MemoryGuard();

        tier = MemoryGuard.detectTier();
        cacheSize = 4000 * tier;
        mediumCacheSize = 12500 * tier;
        maxHeapReserve = tier * 1024 * 1024;
        collecting = false;
        lock = new Stopwatch();
        lastGlobalCollect = 0L;
    }
}
