package seq;

import java.sql.SQLException;

/**
 * A page of a store, known by its number: a data, overflow or free-list page. A page says how much memory it
 * takes, writes itself, and moves when the store is compacted.
 */
public abstract class Datum {
	private int id;
	private boolean dirty;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// the page number
	public int toText() {
		return id;
	}

	public void setPos(int pos) {
		this.id = pos;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// memory the page takes, in bytes
	public int getSize(Row row) {
		return 0;
	}

	public int getSize(Context2 context) {
		return getSize((Row) null);
	}

	public int length2(Row row) {
		return getSize(row);
	}

	// memory the page takes, in words
	public int getBlockCount() {
		return getSize((Row) null) >> 2;
	}

	public int blockCount() {
		return getBlockCount();
	}

	public int getHalfSize() {
		return getSize((Row) null) >> 1;
	}

	public void write(Row row) throws SQLException {
		dirty = false;
	}

	public void writeTo(Row row) throws SQLException {
		write(row);
	}

	public void writeTo(Context2 context) throws SQLException {
		write((Row) null);
	}

	// moves the page to another number
	public void applyTo(Session2 session, int newPos) throws SQLException {
		setId(newPos);
	}

	public void bind(Session2 session, int newPos) throws SQLException {
		applyTo(session, newPos);
	}

	public void onEvent(Session2 session, int newPos) throws SQLException {
		applyTo(session, newPos);
	}

	public boolean isArray() {
		return false;
	}

	public boolean isPart() {
		return false;
	}
}
