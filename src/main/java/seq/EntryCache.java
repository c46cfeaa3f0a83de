/*
 * Holds StateModel entries by int key in an IntKeyCache, bounded by an entry count and a byte
 * total both taken from the BlockSource. Before inserting, put calls evict if either bound would
 * be hit. Eviction drops entries that are not valid and lie within a position limit, then sorts
 * the ready ones among them in the shared slots array and writes them to the store. totalBytes
 * follows every add and removal, and dump writes all ready entries before reporting timers and
 * counters.
 */
package seq;

import java.io.IOException;

/**
 * Cache of items
 */
public class EntryCache {

	final BlockSource store;

	private int capacity;
	private long maxBytes;
	private final EntryComparator lruList;
	/**
	 * Scratch buffer sized to capacity; evict and dump fill cells 0 to k-1 before flushEntries
	 * writes them.
	 */
	private StateModel[] slots;
	private final IntKeyCache list;
	/**
	 * Sum of getSize over held entries: put adds, remove and evict subtract, clear resets.
	 */
	long totalBytes;

	StopWatch statsA = new StopWatch(false);
	StopWatch statsB = new StopWatch(false);
	StopWatch statsC = new StopWatch(false);
	int removedCount = 0;
	int flushedCount = 0;

	public EntryCache(BlockSource store) {
		this.store = store;
		this.capacity = store.getMaxEntries();
		this.maxBytes = store.getMaxBytes();
		this.lruList = new EntryComparator();
		this.slots = new StateModel[capacity];
		this.list = new IntKeyCache(capacity);
		this.totalBytes = 0;
	}

	public int size() {
		return list.size();
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public StateModel get(int key) {
		return (StateModel) list.get(key);
	}

	/**
	 * Bounds are checked before inserting, e.g. maxBytes 100, totalBytes 90 and size 20 trigger
	 * evict because 110 > 100; the new size is added after eviction.
	 */
	public void put(int key, StateModel value) throws IOException {
		int size = value.getSize();
		// flush entries if appropriate
		if ((list.size() == capacity || totalBytes + size > maxBytes)) {
			evict();
		}
		list.put(key, value);
		totalBytes += size;
	}

	public StateModel remove(int key) {
		StateModel se = (StateModel) list.remove(key);
		if (se == null)
			return null;
		// Bytes are subtracted only when the key was present.
		totalBytes -= se.getSize();
		return se;
	}

	private void evict() throws IOException {
		// flush excess items
		int ageLimit = list.size() / 2;
		int[] flags = FlowFlags.get();

		ageLimit = list.getOrDefault(ageLimit, ageLimit / 8);

		// select items to be flushed
		int k = 0;
		for (CacheCursor it = list.entryCursor(); it.hasNext();) {
			StateModel entry = (StateModel) it.next();
			// stops early when flags are set
			if (flags != null)
				return;
			// Entries past the limit or still valid stay; every other entry leaves the list, but
			// only ready ones are queued for writing.
			if (it.position() > ageLimit || entry.isValid()) {
				continue;
			}
			if (entry.isReady()) {
				slots[k++] = entry;
			}
			it.remove();
			// The byte total drops for each removed entry, whether or not it is written.
			totalBytes -= entry.getSize();
		}

		list.setMaxSize(ageLimit);

		flushEntries(k);
	}

	/**
	 * Sorts slots 0 to k-1 in comparator mode 1 and writes them to the store, timing the sort in
	 * statsC and the write in statsA; k of 0 does nothing.
	 */
	void flushEntries(int k) throws IOException {
		if (k == 0)
			return;
		EntryComparator x = lruList;
		x.setMode(1);
		statsC.start();
		ObjectSorter.sortRange(slots, lruList, 0, k - 1);
		statsC.stop();
		statsA.start();
		store.write(slots, 0, k);
		flushedCount += k;
		statsA.stop();
	}

	/**
	 * Queues every ready entry regardless of validity and without removing it from the list.
	 */
	public void dump() throws IOException {

		Cursor2 iter = list.entryCursor();
		int[] flags = FlowFlags.get();
		int k = 0;

		for (; iter.hasNext();) {
			StateModel entry = (StateModel) iter.next();
			// stops early when flags are set
			if (flags != null)
				return;
			if (!entry.isReady())
				continue;
			slots[k++] = entry;
		}

		flushEntries(k);

		ErrorFactory2.report(statsA.formatWith(strings[1]));
		ErrorFactory2.report(strings[0] + flushedCount);
		ErrorFactory2.report(statsB.formatWith(strings[2]));
		ErrorFactory2.report(strings[3] + removedCount);
		ErrorFactory2.report(statsC.formatWith(strings[4]));
	}

	/**
	 * Entries are dropped without any write to the store.
	 */
	void clear() {
		list.clear();
		totalBytes = 0;
	}

	/**
	 * Filled once at class load; dump uses indexes 0 to 4 as report labels.
	 */
	private static final String strings[];

	static {
		String decodedStrings[] = new String[2 + 3];
		int decNdx = 0;
		String s0;
		int ndx, length;
		char code;
		s0 = "";
		length = s0.length();
		code = 0x27;
		ndx = -1;
		if (length > 0) while (true) {
			ndx++;
			decodedStrings[decNdx++] = decodeString(11, toChars(s0.substring(ndx, ndx + code)));
			if ((ndx += code) >= length)
				break;
			code = s0.charAt(ndx);
		}
		s0 = "";
		length = s0.length();
		code = 0x27;
		ndx = -1;
		if (length > 0) while (true) {
			ndx++;
			decodedStrings[decNdx++] = decodeString(91, toChars(s0.substring(ndx, ndx + code)));
			if ((ndx += code) >= length)
				break;
			code = s0.charAt(ndx);
		}
		strings = decodedStrings;
	}

	private static char[] toChars(String s) {
		char cs[] = s.toCharArray();
		if (cs.length < 2)
			cs[0] = (char) (cs[0] ^ 0x70);
		return cs;
	}

	private static String decodeString(int m, char[] cs) {
		int cs_i;
		char keyOds[] = {0xb, 'x', 'Q', '*', '!', 'w', 'p'};
		cs_i = 0;
		while (cs_i < cs.length) {
			cs[cs_i] = (char) (cs[cs_i] ^ (m ^ keyOds[cs_i++ % 7]));
		}
		return new String(cs).intern();
	}

}
