/*
 * Hash map whose entries live in parallel slot arrays: an int or object key array, an optional int
 * or object value array and, in a purgeable table, an access stamp per slot. HashIndex chains each
 * bucket's slots through a links array and recycles freed slots through a free list kept in the
 * same array. store inserts, replaces or removes in one walk of a chain. When the count reaches
 * the threshold, store either rehashes into double the capacity or, for a purgeable table at
 * maxSize, evicts the oldest-stamped eighth and retries.
 */
package seq;

import java.util.NoSuchElementException;

/**
 * Base of the engine's hash tables: int or object keys, int or object values,
 * chained buckets over slot arrays, and optionally an access stamp per entry
 * so that a full table drops the entries used least recently.
 */
public class ObjectTable {
	/**
	 * Kinds for keyType and valueType; a value kind other than INT or OBJECT gets no value array
	 * of its own, so the table keeps keys only and store returns null.
	 */
	static final int NONE = 0, INT = 1, OBJECT = 3;

	private static int counter;

	// the chains of the hash buckets over the slots
	static class HashIndex {
		/**
		 * heads maps a bucket to its first slot, -1 when empty; links holds the next chained slot
		 * for a used slot and the next free slot for a freed one.
		 */
		int[] heads;
		int[] links;
		boolean[] used;
		int count;
		int top;
		int free = -1;

		HashIndex(int buckets, int slots) {
			heads = new int[buckets];
			java.util.Arrays.fill(heads, -1);
			links = new int[slots];
			used = new boolean[slots];
		}

		/**
		 * The sign bit is masked off so a negative hash still lands in range, e.g. -5 becomes
		 * 2147483643 before the modulo.
		 */
		int bucketFor(int hash) {
			return (hash & 0x7fffffff) % heads.length;
		}

		int next(int slot) {
			return links[slot];
		}

		// takes a free slot and links it after prev (or first in the bucket)
		int insertAfter(int bucket, int prev) {
			int slot;
			// Freed slots are reused first, and top grows only when the free list is empty, that
			// is when every slot below it is used; with store's threshold check, top stays within
			// the slot arrays.
			if (free >= 0) {
				slot = free;
				free = links[slot];
			} else {
				slot = top++;
			}
			if (prev < 0) {
				links[slot] = heads[bucket];
				heads[bucket] = slot;
			} else {
				links[slot] = links[prev];
				links[prev] = slot;
			}
			used[slot] = true;
			count++;
			return slot;
		}

		void unlink(int bucket, int prev, int slot) {
			if (prev < 0) {
				heads[bucket] = links[slot];
			} else {
				links[prev] = links[slot];
			}
			used[slot] = false;
			links[slot] = free;
			free = slot;
			count--;
		}

		void clear() {
			java.util.Arrays.fill(heads, -1);
			java.util.Arrays.fill(used, false);
			count = 0;
			top = 0;
			free = -1;
		}
	}

	private final int keyType;
	private final int valueType;
	private final boolean purgeable;
	private final float loadFactor;

	protected HashIndex index;
	protected HashIndex table;

	protected int[] keys;
	protected int[] forwardInts;
	protected int[] reverseInts;
	protected int[] intValues;
	protected Object[] forwardObjects;
	protected Object[] reverseObjects;
	protected Object[] values;
	protected boolean hasForwardInts;
	protected boolean hasReverseInts;
	protected boolean hasForwardObjects;
	protected boolean hasReverseObjects;

	protected int[] accessTimes;
	protected int[] stamps;
	protected int accessClock;
	protected int stamp;

	protected int threshold;
	protected int maxSize;
	protected int minInUse;
	protected int cleanQuantum;

	protected ObjectTable(int initialCapacity, float loadFactor, int keyType, int valueType,
			boolean purgeable) throws IllegalArgumentException {
		if (initialCapacity <= 0 || loadFactor <= 0.0F) {
			throw new IllegalArgumentException();
		}
		this.keyType = keyType;
		this.valueType = valueType;
		this.purgeable = purgeable;
		this.loadFactor = loadFactor;
		// maxSize starts at the first capacity for a purgeable table, so once full it evicts
		// instead of rehashing.
		maxSize = purgeable ? initialCapacity : Integer.MAX_VALUE;
		allocate(initialCapacity);
	}

	private void allocate(int capacity) {
		threshold = capacity;
		// index and table name the same HashIndex; buckets are capacity over the load factor, at
		// least one, e.g. 16 slots at 0.75 give 21 buckets.
		index = table = new HashIndex(Math.max((int) (capacity / loadFactor), 1), capacity);
		hasForwardInts = keyType == INT;
		hasForwardObjects = keyType == OBJECT;
		hasReverseInts = valueType == INT;
		keys = forwardInts = hasForwardInts ? new int[capacity] : null;
		forwardObjects = hasForwardObjects ? new Object[capacity] : null;
		intValues = reverseInts = hasReverseInts ? new int[capacity] : null;
		// Without an object value kind, values aliases the key objects (null for int keys), so
		// hasReverseObjects is true for any object-keyed table.
		values = reverseObjects = valueType == OBJECT ? new Object[capacity] : forwardObjects;
		hasReverseObjects = values != null;
		accessTimes = stamps = purgeable ? new int[capacity] : null;
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int c) {
		counter = c;
	}

	public static int primaryGuard() {
		return 1;
	}

	public static int secondaryGuard() {
		return 0;
	}

	public int size() {
		return index.count;
	}

	public boolean isEmpty() {
		return index.count == 0;
	}

	public void clear() {
		index.clear();
		clearArrays();
		accessClock = stamp = 0;
	}

	private void clearArrays() {
		if (forwardObjects != null) {
			java.util.Arrays.fill(forwardObjects, null);
		}
		if (values != null) {
			java.util.Arrays.fill(values, null);
		}
	}

	private int hashOf(int slot) {
		return hasForwardInts ? keys[slot] : forwardObjects[slot].hashCode();
	}

	// the slot of an int key, or -1
	protected int indexOf(int key) {
		for (int b = index.heads[index.bucketFor(key)]; b >= 0; b = index.next(b)) {
			if (keys[b] == key) {
				return b;
			}
		}
		return -1;
	}

	protected int findIndex(int key) {
		return indexOf(key);
	}

	// the slot of an object key, or -1
	protected int indexOf(Object key, int hash) {
		if (key == null) {
			return -1;
		}
		for (int b = index.heads[index.bucketFor(hash)]; b >= 0; b = index.next(b)) {
			if (key.equals(forwardObjects[b])) {
				return b;
			}
		}
		return -1;
	}

	protected int findIndex(Object key, int hash) {
		return indexOf(key, hash);
	}

	public boolean containsKey(Object key) {
		return key != null && indexOf(key, key.hashCode()) != -1;
	}

	public boolean containsKey(int key) {
		return indexOf(key) != -1;
	}

	public boolean containsValue(Object value) {
		for (int i = nextIndex(-1); i >= 0; i = nextIndex(i)) {
			Object v = values[i];
			if (value == null ? v == null : value.equals(v)) {
				return true;
			}
		}
		return false;
	}

	protected int getOrDefault(int key, int def) {
		// For a purgeable table without int values the two arguments are read as a count and a
		// margin for accessCeiling, not as a key and a default.
		if (intValues == null && accessTimes != null) {
			return accessCeiling(key, def);
		}
		int i = indexOf(key);
		return i == -1 ? def : intValues[i];
	}

	// in a table of objects kept by their use: the access stamp under which the count entries used least
	// recently lie, with margin more of them
	private int accessCeiling(int count, int margin) {
		int[] order = new int[index.count];
		int n = 0;
		for (int i = nextIndex(-1); i >= 0; i = nextIndex(i)) {
			order[n++] = accessTimes[i];
		}
		java.util.Arrays.sort(order, 0, n);
		// Example: stamps 3, 7, 9, 12 with count 1 and margin 1 give k 1 and return 7; an empty
		// table or a zero sum returns 0.
		int k = Math.min(count + margin, n) - 1;
		return k < 0 ? 0 : order[k];
	}

	// a cursor over the values of the table
	public CacheCursor entryCursor() {
		return new CacheCursor(this);
	}

	// the used slot after the given one, or -1
	protected int nextIndex(int slot) {
		// Scans every slot below top, so iteration costs the slots ever handed out, not the
		// current entry count.
		for (int i = slot + 1; i < index.top; i++) {
			if (index.used[i]) {
				return i;
			}
		}
		return -1;
	}

	protected void removeAt(int slot) {
		if (slot < 0 || !index.used[slot]) {
			throw new NoSuchElementException();
		}
		int bucket = index.bucketFor(hashOf(slot));
		int prev = -1;
		// The slot's chain is found again from its own key's hash, and the walk records the
		// predecessor that unlink needs to splice the chain.
		for (int b = index.heads[bucket]; b != slot; b = index.next(b)) {
			prev = b;
		}
		index.unlink(bucket, prev, slot);
		if (forwardObjects != null) {
			forwardObjects[slot] = null;
		}
		if (values != null) {
			values[slot] = null;
		}
	}

	/**
	 * Adds, replaces or (remove) removes the entry of a key: an int key, or the
	 * object key when key types are objects. Returns the object value it had.
	 */
	protected Object store(int intKey, long intValue, Object objectKey, Object objectValue, boolean remove) {
		if (hasForwardObjects && objectKey == null) {
			return null; // a hidden (empty) key holds nothing
		}
		int hash = hasForwardObjects ? objectKey.hashCode() : intKey;
		int bucket = index.bucketFor(hash);
		int prev = -1;
		int b = index.heads[bucket];
		// If no key matches, the loop leaves prev on the chain's last slot, so a new entry is
		// appended at the tail.
		for (; b >= 0; prev = b, b = index.next(b)) {
			if (hasForwardObjects ? objectKey.equals(forwardObjects[b]) : keys[b] == intKey) {
				break;
			}
		}
		if (b >= 0) {
			// Only object values are returned; with int or no values the result is null.
			Object old = valueType == OBJECT ? values[b] : null;
			if (remove) {
				index.unlink(bucket, prev, b);
				if (forwardObjects != null) {
					forwardObjects[b] = null;
				}
				if (values != null) {
					values[b] = null;
				}
				return old;
			}
			if (valueType == OBJECT) {
				values[b] = objectValue;
			} else if (valueType == INT) {
				intValues[b] = (int) intValue;
			}
			touch(b);
			return old;
		}
		if (remove) {
			return null;
		}
		if (index.count >= threshold) {
			if (purgeable && index.count >= maxSize) {
				evict(Math.max(index.count / 8, 1), 0);
			} else {
				rehash(threshold * 2);
			}
			// The bucket and predecessor found above are stale after rehash or eviction, so the
			// call starts over; e.g. a purgeable table full at 64 entries drops 8 first.
			return store(intKey, intValue, objectKey, objectValue, remove);
		}
		b = index.insertAfter(bucket, prev);
		if (hasForwardInts) {
			keys[b] = intKey;
		} else {
			forwardObjects[b] = objectKey;
		}
		if (valueType == OBJECT) {
			values[b] = objectValue;
		} else if (valueType == INT) {
			intValues[b] = (int) intValue;
		}
		touch(b);
		return null;
	}

	protected Object store(int key, Object value, boolean remove) {
		return store(key, 0L, null, value, remove);
	}

	protected Object update(int key, long value, Object objectKey, Object objectValue, boolean remove) {
		return store(key, value, objectKey, objectValue, remove);
	}

	protected Object putEntry(int key, int value, Object objectKey, Object objectValue, boolean remove) {
		return store(key, value, objectKey, objectValue, remove);
	}

	protected Object removeEntry(int key, long value, Object objectKey, Object objectValue, boolean all) {
		return store(key, value, objectKey, objectValue, true);
	}

	protected Object removeKey(Object key) {
		return store(0, 0L, key, null, true);
	}

	protected boolean addEntry(Object key) {
		int size = index.count;
		store(0, 0L, key, null, false);
		// True only when the key was new; a duplicate or null key leaves the count unchanged.
		return size != index.count;
	}

	private void touch(int slot) {
		if (accessTimes != null) {
			// Before the clock would overflow, the stamps are renumbered densely so the next stamp
			// still sorts after all others.
			if (accessClock == Integer.MAX_VALUE) {
				resetAccessClock();
			}
			accessTimes[slot] = accessClock++;
		}
	}

	private void rehash(int capacity) {
		HashIndex oldIndex = index;
		int[] oldKeys = keys;
		int[] oldInts = intValues;
		Object[] oldObjects = forwardObjects;
		Object[] oldValues = valueType == OBJECT ? values : null;
		int[] oldTimes = accessTimes;
		allocate(capacity);
		// Live entries move to slots 0 upward in old slot order, each pushed on the front of its
		// new bucket, which drops the old free list; stamps travel with them.
		for (int i = 0; i < oldIndex.top; i++) {
			if (!oldIndex.used[i]) {
				continue;
			}
			int hash = oldKeys != null ? oldKeys[i] : oldObjects[i].hashCode();
			int bucket = index.bucketFor(hash);
			int b = index.insertAfter(bucket, -1);
			if (oldKeys != null) {
				keys[b] = oldKeys[i];
			} else {
				forwardObjects[b] = oldObjects[i];
			}
			if (oldValues != null) {
				values[b] = oldValues[i];
			}
			if (oldInts != null) {
				intValues[b] = oldInts[i];
			}
			if (oldTimes != null) {
				accessTimes[b] = oldTimes[i];
			}
		}
	}

	// renumbers the access stamps from 0, keeping their order
	protected void resetAccessClock() {
		int[] times = accessTimes;
		int n = 0;
		// Example: stamps 5, 9, 9, 40 become 0, 1, 1, 2 and the clock restarts at 3; each pass
		// scans all entries, so cost grows with distinct stamps times size.
		while (true) {
			int min = Integer.MAX_VALUE;
			for (int i = nextIndex(-1); i >= 0; i = nextIndex(i)) {
				if (times[i] >= n && times[i] < min) {
					min = times[i];
				}
			}
			if (min == Integer.MAX_VALUE) {
				break;
			}
			for (int i = nextIndex(-1); i >= 0; i = nextIndex(i)) {
				if (times[i] == min) {
					times[i] = n;
				}
			}
			n++;
		}
		accessClock = stamp = n;
	}

	protected void resetStamps() {
		resetAccessClock();
	}

	// drops the count entries used least recently (at least, plus extra more)
	protected void evict(int count, int extra) {
		count = Math.min(count + extra, index.count);
		if (accessTimes == null || count <= 0) {
			return;
		}
		int[] order = new int[index.count];
		int n = 0;
		for (int i = nextIndex(-1); i >= 0; i = nextIndex(i)) {
			order[n++] = accessTimes[i];
		}
		java.util.Arrays.sort(order, 0, n);
		// limit is the count-th smallest stamp; removal runs in slot order while count lasts, so
		// lower slots go first among ties, e.g. stamps 4, 1, 7, 1 with count 2 remove both 1s.
		int limit = order[count - 1];
		for (int i = nextIndex(-1); i >= 0 && count > 0; i = nextIndex(i)) {
			if (accessTimes[i] <= limit) {
				removeAt(i);
				count--;
			}
		}
	}

	// makes room by dropping the entries used least recently
	protected void clean() {
		// Example: 40 entries, no cleanQuantum and minInUse 35 give a quantum of 10 capped to 5;
		// the request is never below one.
		int quantum = cleanQuantum > 0 ? cleanQuantum : Math.max(index.count / 4, 1);
		int keep = Math.max(minInUse, 0);
		evict(Math.max(Math.min(quantum, index.count - keep), 1), 0);
	}

	// lowers the capacity to the given number of entries
	protected void shrink(int capacity) {
		// Entries beyond the new capacity are evicted oldest first, then rehash makes the capacity
		// the new threshold.
		if (capacity < index.count) {
			evict(index.count - capacity, 0);
		}
		rehash(Math.max(capacity, 1));
	}
}
