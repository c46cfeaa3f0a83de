package seq.utilities;

import java.lang.management.ManagementFactory;
import java.util.Date;

/**
 * The program's view of its memory (through one MemoryMonitor, made on first use) and of the time.
 */
public class Clock {

	/** The machine's physical memory in bytes, 0 while it is not known. */
	static long totalPhysicalMemory;

	private static MemoryMonitor monitor;

	public static synchronized void initialize() {
		if (monitor == null)
			monitor = new MemoryMonitor(null);
	}

	private static MemoryMonitor monitor() {
		initialize();
		return monitor;
	}

	public static long getFreeMemory() {
		return MemoryMonitor.freeMemoryOf(monitor());
	}

	public static long getTotalMemory() {
		return MemoryMonitor.totalMemoryOf(monitor());
	}

	public static long getMaxMemory() {
		return MemoryMonitor.maxMemoryOf(monitor());
	}

	public static long getAvailableMemory() {
		return MemoryMonitor.availableMemoryOf(monitor());
	}

	public static long usedMemory() {
		return MemoryMonitor.usedMemoryOf(monitor());
	}

	/** The physical memory in megabytes. */
	public static int getBuiltInMemory() {
		return MemoryMonitor.physicalMemoryMbOf(monitor());
	}

	public static long getMaxHeap() {
		return Runtime.getRuntime().maxMemory();
	}

	public static String memoryReport() {
		return usedMemory() / 1024 + "/" + getTotalMemory() / 1024 + "/" + getMaxMemory() / 1024 + " KB, "
				+ MemoryMonitor.poolsUsedMemoryOf(monitor()) / 1024 + " KB in pools";
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/** Milliseconds since the program started. */
	public static long getUptime() {
		return ManagementFactory.getRuntimeMXBean().getUptime();
	}

	public static String getTimeStamp() {
		return new Date().toString();
	}

	/** The number at the start of s (after blanks), 0 when there is none. */
	public static int parseValue(String s) {
		s = s.trim();
		int end = s.startsWith("-") ? 1 : 0;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
			end++;
		try {
			return Integer.parseInt(s.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
