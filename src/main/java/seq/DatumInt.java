package seq;

/**
 * Shares the integers and strings of the rows of the system tables.
 */
public final class DatumInt {
	private static final ValueInternCache cache = new ValueInternCache(4096, 1024, 256);

	private DatumInt() {
	}

	public static Integer cachedInteger(int i) {
		synchronized (cache) {
			return cache.internInteger(i);
		}
	}

	public static Boolean cachedBoolean(boolean b) {
		return Boolean.valueOf(b);
	}

	public static String cachedString(String s) {
		if (s == null) {
			return null;
		}
		synchronized (cache) {
			return (String) cache.internObject(s);
		}
	}
}
