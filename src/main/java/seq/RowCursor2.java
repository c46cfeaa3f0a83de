package seq;

// A record the engine keeps in its page cache: a position (key), a removed mark and its memory size.
public abstract class RowCursor2 {

	protected static final int baseSize = 4;

	private int key;
	private boolean removed;
	private int ownerId;

	// flag holder: not null on the normal path (its readers go through every value)
	public static int[] getSlots() {
		return new int[0];
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getPos() {
		return key;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	// the id of the session that changed the record and has not committed, 0 when none
	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public boolean isModified() {
		return ownerId != 0;
	}

	public boolean isUpdatable() {
		return false;
	}

	public boolean isDirty() {
		return false;
	}

	// writes the record to the page, and tells how many bytes it takes there
	public abstract void writeRow(Context2 page) throws java.sql.SQLException;

	public abstract int readRow(Context2 page) throws java.sql.SQLException;

	// the memory this record takes, in bits
	public int getBitCount() {
		return baseSize * 8;
	}
}
