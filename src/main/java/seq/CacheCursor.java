package seq;

import java.util.NoSuchElementException;

/**
 * A cursor over the entries of a hash table: their values, in slot order, with the access stamp of the
 * current entry; removing drops the current entry.
 */
public class CacheCursor implements Cursor2 {
	private final ObjectTable table;
	private int slot = -1;
	private int next;

	CacheCursor(ObjectTable table) {
		this.table = table;
		next = table.nextIndex(-1);
	}

	@Override
	public boolean hasNext() {
		return next >= 0;
	}

	@Override
	public Object next() {
		if (next < 0) {
			throw new NoSuchElementException();
		}
		slot = next;
		next = table.nextIndex(slot);
		return table.values[slot];
	}

	// the access stamp of the current entry: the higher, the more recently it was used
	public int position() {
		return table.accessTimes == null ? 0 : table.accessTimes[slot];
	}

	@Override
	public void remove() {
		table.removeAt(slot);
		slot = -1;
	}
}
