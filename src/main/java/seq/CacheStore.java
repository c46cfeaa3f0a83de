package seq;

/**
 * Releases what a cache drops.
 */
final class CacheStore {
	private CacheStore() {
	}

	// closes the parts of a dropped entry that hold resources
	static void release(Object first, Object second) {
		close(second);
		close(first);
	}

	private static void close(Object o) {
		if (o instanceof AutoCloseable) {
			try {
				((AutoCloseable) o).close();
			} catch (Exception e) {
				// the entry is dropped all the same
			}
		}
	}
}
