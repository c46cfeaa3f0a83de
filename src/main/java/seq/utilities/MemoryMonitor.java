/*
 * Reports JVM heap and physical-memory figures. The constructor runs three steps in order: it
 * records physical memory, parses the heap limit from the JVM arguments, and looks for three
 * memory pools by name prefix. When all three pools are found, each getter sums the pools'
 * MemoryUsage values; otherwise it falls back to Runtime figures. Physical memory is stored in the
 * shared static Clock.totalPhysicalMemory. Other classes in the package reach the private getters
 * through the static *Of accessors.
 */
package seq.utilities;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.util.List;

import seq.CidReaderWin;
import seq.app.Application;

class MemoryMonitor {
    private boolean poolsAvailable;
    private MemoryPoolMXBean edenPool;
    private long heapLimit = 0L;
    private MemoryPoolMXBean survivorPool;
    private MemoryPoolMXBean oldPool;
    private static final String[] messages;

    /**
     * Detection failures never escape: any exception is logged, and the object is still built with
     * poolsAvailable reflecting whatever pools were found.
     */
    private MemoryMonitor() {
        boolean available;
        try {
            this.detectPhysicalMemory();
            this.parseMemoryArguments();
            List<MemoryPoolMXBean> pools = ManagementFactory.getMemoryPoolMXBeans();
            if (pools == null) {
                System.out.println(messages[11]);
            } else {
                // Each pool name is checked against three prefixes in turn. If more than one pool
                // matches a prefix, the last one found is kept.
                for (MemoryPoolMXBean pool : pools) {
                    String name = pool.getName();
                    if (name.startsWith(messages[1])) {
                        this.edenPool = pool;
                        continue;
                    }
                    if (name.startsWith(messages[6])) {
                        this.survivorPool = pool;
                        continue;
                    }
                    if (!name.startsWith(messages[12])) continue;
                    this.oldPool = pool;
                }
            }
        }
        catch (Exception exception) {
            Application.logError(exception, messages[9], null);
        }
        if (this.edenPool != null && this.survivorPool != null && this.oldPool != null) {
            available = true;
            this.poolsAvailable = available;
            if (!this.poolsAvailable) {
                Application.printLine(String.valueOf(new StringBuilder().append(messages[2]).append(this.edenPool).append(messages[10]).append(this.survivorPool).append(messages[10]).append(this.oldPool)));
            }
            return;
        }
        // One or more pools is missing, so every getter will use Runtime figures. The printed line
        // shows all three pool fields, including any that are null.
        available = false;
        this.poolsAvailable = available;
        if (!this.poolsAvailable) {
            Application.printLine(String.valueOf(new StringBuilder().append(messages[2]).append(this.edenPool).append(messages[10]).append(this.survivorPool).append(messages[10]).append(this.oldPool)));
        }
    }

    /**
     * Sums committed minus used for the eden and old pools; the survivor pool is left out. For
     * example, eden committed 100 MB with 40 used and old committed 300 MB with 200 used gives 160
     * MB.
     */
    private long getFreeMemory() {
        if (this.poolsAvailable) {
            return this.getPoolFreeMemory(this.edenPool) + this.getPoolFreeMemory(this.oldPool);
        }
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * With pools, this is max minus used for eden and old. MemoryUsage.getMax returns -1 when a
     * pool has no defined max, which lowers the sum. Without pools, it adds free memory to the
     * unclaimed heap above the current total: free 50 MB, total 200 MB and max heap 512 MB gives
     * 50 + 312 = 362 MB.
     */
    private long getAvailableMemory() {
        if (this.poolsAvailable) {
            return this.edenPool.getUsage().getMax() + this.oldPool.getUsage().getMax() - this.edenPool.getUsage().getUsed() - this.oldPool.getUsage().getUsed();
        }
        long freeMemory = Runtime.getRuntime().freeMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long maxHeap = Clock.getMaxHeap();
        return freeMemory + (long)(maxHeap > totalMemory ? maxHeap - totalMemory : 0L);
    }

    /**
     * The survivor maximum is counted twice. For example, eden 100 MB, survivor 10 MB and old 300
     * MB give 420 MB.
     */
    private long getMaxMemory() {
        if (this.poolsAvailable) {
            return this.edenPool.getUsage().getMax() + 2 * this.survivorPool.getUsage().getMax() + this.oldPool.getUsage().getMax();
        }
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * This figure uses the survivor pool's committed size, counted twice, rather than its used
     * size. getPoolsUsedMemory instead adds each pool's used size once.
     */
    private long getUsedMemory() {
        if (this.poolsAvailable) {
            return this.edenPool.getUsage().getUsed() + 2 * this.survivorPool.getUsage().getCommitted() + this.oldPool.getUsage().getUsed();
        }
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    private long getPoolsUsedMemory() {
        if (this.poolsAvailable) {
            return this.edenPool.getUsage().getUsed() + this.survivorPool.getUsage().getUsed() + this.oldPool.getUsage().getUsed();
        }
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * Sums committed sizes, with the survivor pool counted twice as in getMaxMemory.
     */
    private long getTotalMemory() {
        if (this.poolsAvailable) {
            return this.edenPool.getUsage().getCommitted() + this.oldPool.getUsage().getCommitted() + 2 * this.survivorPool.getUsage().getCommitted();
        }
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Committed minus used for a single pool. MemoryUsage keeps used at or below committed, so the
     * result is not negative.
     */
    private long getPoolFreeMemory(MemoryPoolMXBean memoryPoolMXBean) {
        MemoryUsage memoryUsage = memoryPoolMXBean.getUsage();
        return memoryUsage.getCommitted() - memoryUsage.getUsed();
    }

    /**
     * The static value is reset to zero first, so a failed lookup cannot leave a stale figure
     * behind. The platform-specific fallbacks run only when the management bean gave no positive
     * size.
     */
    private void detectPhysicalMemory() {
        Clock.totalPhysicalMemory = 0L;
        try {
            OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
            if (osBean instanceof com.sun.management.OperatingSystemMXBean) {
                Clock.totalPhysicalMemory = ((com.sun.management.OperatingSystemMXBean)osBean).getTotalPhysicalMemorySize();
            } else {
                Application.printLine(String.valueOf(new StringBuilder().append(messages[3]).append(osBean)));
            }
        }
        catch (Throwable throwable) {
            Application.printLine(String.valueOf(new StringBuilder().append(messages[8]).append(throwable)));
        }
        if (Clock.totalPhysicalMemory > 0L) {
            return;
        }
        if (Platform.isWindows()) {
            new MemoryChecker(null).run();
        } else {
            this.loadMemoryFromCid();
        }
    }

    /**
     * The reader reports kilobytes, so the value is multiplied by 1024 to store bytes. On failure
     * the error is logged and the static value stays at zero.
     */
    private void loadMemoryFromCid() {
        try {
            CidReaderWin cidReaderWin = CidReaderWin.getInstance();
            Clock.totalPhysicalMemory = cidReaderWin.getTotalPhysicalMemoryKB() * 1024L;
        }
        catch (Throwable throwable) {
            Application.logError(throwable, messages[0], null);
        }
    }

    private void parseMemoryArguments() {
        try {
            List<String> arguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
            int found = 0;
            String size = null;
            // The loop stops as soon as size is set, so the first argument that matches either
            // prefix wins. The substring offsets 4 and 3 remove the prefix that matched.
            for (int index = 0; index < arguments.size() && size == null; ++index) {
                String argument = arguments.get(index).trim().toLowerCase();
                if (argument.startsWith(messages[4])) {
                    found = 1;
                    size = argument.substring(4);
                    continue;
                }
                if (!argument.startsWith(messages[5])) continue;
                found = 1;
                size = argument.substring(3);
            }
            // -1 means no matching argument was found; the check further down replaces it.
            if (size == null) {
                this.heapLimit = -1L;
            } else {
                // Depending on the suffix branch taken, the number is multiplied by 1024, 1024²,
                // or 1024³ to get bytes. A size with no matching suffix is parsed as a plain byte
                // count.
                if (size.endsWith("")) {
                    this.heapLimit = Long.parseLong(size.replace("", "")) * 1024L;
                } else if (size.endsWith("")) {
                    this.heapLimit = Long.parseLong(size.replace("", "")) * 1024L * 1024L;
                } else if (size.endsWith("")) {
                    this.heapLimit = Long.parseLong(size.replace("", "")) * 1024L * 1024L * 1024L;
                } else {
                    this.heapLimit = Long.parseLong(size);
                }
            }
        }
        catch (Throwable throwable) {
            Application.logError(throwable, messages[7], null);
        }
        // A missing, negative or failed limit falls back to Runtime.maxMemory, so heapLimit always
        // ends up positive.
        if (this.heapLimit <= 0L) {
            this.heapLimit = Runtime.getRuntime().maxMemory();
        }
    }

    /**
     * Integer division by 0x100000 (1,048,576) turns bytes into whole megabytes and drops any
     * remainder; 8,589,934,592 bytes gives 8192.
     */
    private int getPhysicalMemoryMb() {
        return (int)(Clock.totalPhysicalMemory / 0x100000L);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-char input has its first char XORed with the mask; longer inputs are returned
        // unchanged.
        if (chars.length < 2) {
            char mask = '\u0015';
            int first = 0;
            chars[first] = (char)(chars[first] ^ mask);
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            // The extra mask depends only on index % 7, so it repeats every seven chars.
            chars[index] = (char)(chars[index] ^ key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 21 : 13) : 52) : 125) : 121) : 120) : 18));
            ++index;
        }
        return new String(chars).intern();
    }

    /**
     * These static accessors call the private getters, so other classes in the package can query a
     * monitor without direct access to them.
     */
    static long freeMemoryOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getFreeMemory();
    }

    static long totalMemoryOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getTotalMemory();
    }

    static int physicalMemoryMbOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getPhysicalMemoryMb();
    }

    static long poolsUsedMemoryOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getPoolsUsedMemory();
    }

    static long usedMemoryOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getUsedMemory();
    }

    static long maxMemoryOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getMaxMemory();
    }

    static long availableMemoryOf(MemoryMonitor memoryMonitor) {
        return memoryMonitor.getAvailableMemory();
    }

    /**
     * The Placeholder argument is ignored; this constructor only calls the private constructor.
     */
    MemoryMonitor(Placeholder placeholder) {
        this();
    }

    // Decodes two packed message tables, each chunk preceded by its length.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0015';
        int position = -1;
        // The first table is decoded with key 30. The second table switches to key 94 and an
        // initial chunk length of 20.
        int key = 30;
        boolean secondTable = false;
        if (length > 0) while (true) {
            position++;
            decoded[count++] = MemoryMonitor.decryptString(key, MemoryMonitor.toXorChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            // Once the first string runs out, decoding moves to the second packed string. Its
            // results continue in the same array after the first table's entries.
            packed = "";
            length = packed.length();
            chunkLength = '\u0014';
            position = -1;
            key = 94;
            secondTable = true;
        }
        messages = decoded;
    }
}
