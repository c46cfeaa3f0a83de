/*
 * Runs as a timer task that samples JVM memory figures through Clock in kilobytes, stores them in
 * the shared MemoryGuard, and reports used against maximum memory to the application's progress
 * monitor. Each run adds the growth in used memory to the guard's pending allocation count.
 * shouldCollect then weighs busy state, timing and that count to decide whether to call the
 * guard's garbage collection, whose return value becomes the new free figure. The static
 * collecting flag stays raised for the whole run and is cleared in finally, including after a
 * caught OutOfMemoryError.
 */
package seq.utilities;

import java.util.TimerTask;

import seq.FlowFlags;
import seq.app.Application;

/**
 * Periodic memory-usage check task. Reports the memory usage to the progress
 * monitor and collects garbage when memory runs short.
 */
class MemoryCheckTask extends TimerTask {

    /**
     * Shared holder whose kilobyte figures and timing fields are read and updated on every run.
     */
    final MemoryGuard guard;

    private MemoryCheckTask(MemoryGuard guard) {
        super();
        this.guard = guard;
    }
    
    /**
     * Delegates to the private constructor, which stores only the guard.
     */
    MemoryCheckTask(MemoryGuard guard, AccessMarker marker) {
        this(guard);
    }

    public void run() {
        // Stays true for the whole run; the finally block resets it on every exit path.
        MemoryGuard.collecting = true;

        try {
            MemoryGuard.lock.elapsedMillis();

            // All figures are converted from bytes to kilobytes, and used is total minus free:
            // 512000 KB total and 128000 KB free give 384000 KB used.
            long maxMemory = Clock.getMaxMemory() / 1024L;
            long totalMemory = Clock.getTotalMemory() / 1024L;
            long freeMemory = Clock.getFreeMemory() / 1024L;
            long usedMemory = totalMemory - freeMemory;

            // Keeps the highest used figure seen so far in the static lastGlobalCollect.
            if (usedMemory > MemoryGuard.lastGlobalCollect) {
                MemoryGuard.lastGlobalCollect = usedMemory;
            }

            long previousUsedMemory = guard.usedMemoryKb;
            long allocationDelta;
            // Growth since the previous run is added to pendingAllocs; a drop in usage gives a
            // negative delta and lowers it.
            allocationDelta = usedMemory - previousUsedMemory;
            guard.pendingAllocs += allocationDelta;

            String memoryValue = messages[1];
            // The percent passed on is a fraction, not times 100: 384000 KB used of 1024000 KB max
            // gives 0.375, and the text shows 375 and 1000 in megabytes.
            long convertedMaxMemory = maxMemory / 1024L;
            long convertedUsageMemory = (long) (totalMemory - freeMemory);
            float convertedPercent = (float) convertedUsageMemory / maxMemory;
            long mB = usedMemory / 1024L;

             StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(mB);
                sb.append(memoryValue);
                sb.append((convertedMaxMemory));
                sb.append("");

            try {
                Application.getProgressMonitor().setProgress(sb.toString(), convertedPercent);
            } catch (Throwable ignored) {
                // a failing status display must not stop the check
            }

            // When the heap size changed, all three guard figures are refreshed together.
            if (totalMemory != guard.totalMemoryKb) {

                guard.freeMemoryKb = freeMemory;
                guard.totalMemoryKb = totalMemory;
                guard.usedMemoryKb = usedMemory;
            }

            guard.usedMemoryKb = usedMemory;

            // Collection happens only when shouldCollect approves, and its result replaces the
            // sampled free figure.
            long updatedFreeMemory = shouldCollect(freeMemory, allocationDelta) ? guard.collectGarbage() : freeMemory;

            guard.freeMemoryKb = updatedFreeMemory;

            // Separately from collection, the application is asked to reclaim memory while
            // available memory is below the guard's cache size.
            if (isLowMemory()) {
                Application.reclaimMemory();
            }
        } catch (OutOfMemoryError e) {
            // A cache segment is released before the error is passed on together with an entry of
            // the messages table.
            Application.releaseCacheSegment();
            Application.reportErrorIfNew(e, messages[0]);
        } finally {
            MemoryGuard.collecting = false;
        }
    }

    private boolean isLowMemory() {
        return Clock.getAvailableMemory() < MemoryGuard.cacheSize;
    }

    /**
     * With null flags every check falls through and the result is false. With flags set, the
     * checks run in order: busy, before nextCheckTime, too soon after longDelay and too few
     * pending allocations each give false; low memory past checkDelay, high elapsed time or little
     * free memory give true.
     */
    private boolean shouldCollect(long availableMemoryKb, long allocationDeltaKb) {
        long elapsed = (System.currentTimeMillis()) - guard.lastCollectTime;
        int[] flags = FlowFlags.getFlags();

        // each check falls through to the next one while no flags are set
        if (Application.isBusy()) {
            if (flags != null) {
                return false;
            }
        }

        if (System.currentTimeMillis() < guard.nextCheckTime) {
            if (flags != null) {
                return false;
            }
        }

        if (isLowMemory() && elapsed > guard.checkDelay) {
                // Each low-memory trigger lengthens checkDelay by smallDelay, so repeated triggers
                // need ever longer gaps since the last collection; the increase happens even when
                // flags are null.
                guard.checkDelay += guard.smallDelay;

                if (flags != null) {
                    return true;
                }
            }

        if (elapsed < guard.longDelay) {
            if (flags != null) {
                return false;
            }
        }

        if (guard.pendingAllocs < guard.minInterval) {
            if (flags != null) {
                return false;
            }
        }

        // Last check: 8000 KB free against a shortDelay of 10000 asks for collection, as does
        // elapsed application time above pressureThreshold.
        if (Application.getElapsedTime() > guard.pressureThreshold || availableMemoryKb < guard.shortDelay) {
            if (flags != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Single-character input gets one extra XOR on its only char; longer input is returned
     * unchanged as a char array.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a mask chosen by position modulo 7, then returns
     * the interned string; the array passed in is changed in place.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] messages;

    static {
        // Reads s as consecutive chunks, each length taken from the char just before it and the
        // first from the starting value of c; each chunk goes through decrypt and fills the next
        // slot of the two-slot array.
        String as[] = new String[2];
        int i = 0;
        String s = "";
        char c = ' ';
        int j = s.length();
        int k = -1;
        if (j > 0) do {
            k++;
            String s1 = decrypt(5, toXorChars(s.substring(k, k + c)));
            as[i++] = s1;
            k += c;
            if (k >= j) break;
            c = s.charAt(k);
        } while (true);
        messages = as;
    }
}
