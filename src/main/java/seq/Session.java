package seq;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.HashMap;

/**
 * A file of fixed-size pages: it hands out free pages, reads and writes
 * pages, keeps the pages in use in memory (written back with update), keeps
 * the original data of a page changed in the current transaction, and
 * records the outcome of prepared transactions.
 */
public class Session {

	private final RandomAccessFile file;
	private final String fileName;
	private final int pageSize;
	private final TaggedLogger logger;
	private final BitSet used = new BitSet();
	private final HashMap<Integer, Datum> pages = new HashMap<Integer, Datum>();
	private final HashMap<Integer, byte[]> undo = new HashMap<Integer, byte[]>();
	private final HashMap<Long, Boolean> decisions = new HashMap<Long, Boolean>();
	private int pageCount;

	public Session(String fileName, int pageSize, TaggedLogger logger) throws SQLException {
		this.fileName = fileName;
		this.pageSize = pageSize;
		this.logger = logger;
		try {
			file = new RandomAccessFile(fileName, "rw");
			pageCount = (int) (file.length() / pageSize);
		} catch (IOException e) {
			throw ErrorFactory.create(e, fileName);
		}
		used.set(0, pageCount);
	}

	public TaggedLogger getLogger() {
		return logger;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getBlockSize() {
		return pageSize;
	}

	public int getLength() {
		return pageSize;
	}

	// an empty buffer of a page
	public DataBuffer getBuffer() {
		return new DataBuffer(pageSize);
	}

	public DataBuffer createData() {
		return getBuffer();
	}

	/**
	 * Adds count free pages to the list: pages after the given one that the
	 * exclusion flags do not name; they are marked used.
	 */
	public synchronized void allocatePages(IntArrayList list, int count, FlagArray exclude, int after) {
		int id = after + 1;
		for (int i = 0; i < count; i++) {
			while (used.get(id) || (exclude != null && exclude.isFlagSet(id))) {
				id++;
			}
			used.set(id);
			pageCount = Math.max(pageCount, id + 1);
			list.add(id);
			id++;
		}
	}

	public synchronized void setUsed(int id, boolean inUse) {
		used.set(id, inUse);
		if (!inUse) {
			pages.remove(id);
		}
	}

	public void freePage(int id) {
		setUsed(id, false);
	}

	public void release(int id) {
		setUsed(id, false);
	}

	public synchronized void writeBlock(int id, DataBuffer data) throws SQLException {
		try {
			file.seek((long) id * pageSize);
			file.write(data.getBytes(), 0, Math.min(pageSize, data.getBytes().length));
			pageCount = Math.max(pageCount, id + 1);
		} catch (IOException e) {
			throw ErrorFactory.create(e, fileName);
		}
	}

	public void writePage(int id, DataBuffer data) throws SQLException {
		writeBlock(id, data);
	}

	public void store(int id, DataBuffer data) throws SQLException {
		writeBlock(id, data);
	}

	private synchronized DataBuffer readPage(int id) throws SQLException {
		byte[] bytes = new byte[pageSize];
		try {
			file.seek((long) id * pageSize);
			file.readFully(bytes);
		} catch (IOException e) {
			throw ErrorFactory.create(e, fileName);
		}
		return new DataBuffer(bytes);
	}

	/** The page of the given number: the one held, else read from the file. */
	public synchronized Datum lookup(int id) throws SQLException {
		Datum page = pages.get(id);
		if (page != null || id >= pageCount || !used.get(id)) {
			return page;
		}
		DataBuffer data = readPage(id);
		switch (data.getBytes()[0]) {
			case 7:
				page = ArrayDatum.fromCursor(this, data, id);
				break;
			case 8:
				page = LobPart.open(this, data, id);
				break;
			default:
				page = BindingValue.create(this, data, id);
				break;
		}
		pages.put(id, page);
		return page;
	}

	/** Keeps the page and writes it. */
	public synchronized void update(Datum page) throws SQLException {
		pages.put(page.getId(), page);
		page.setDirty(true);
		page.writeTo((Row) null);
		page.setDirty(false);
	}

	/**
	 * A page is about to change: its data as it is now (read from the file
	 * when none is given) is kept until the transaction ends.
	 */
	public synchronized void attach(Datum page, DataBuffer data) throws SQLException {
		int id = page.getId();
		if (undo.containsKey(id)) {
			return;
		}
		if (data == null) {
			data = id < pageCount ? readPage(id) : getBuffer();
		}
		undo.put(id, data.getBytes().clone());
	}

	/** Records whether the prepared transaction of a session, logged at a position, commits or rolls back. */
	public synchronized void finish(int sessionId, int pos, boolean commit) {
		decisions.put(((long) sessionId << 32) | (pos & 0xffffffffL), Boolean.valueOf(commit));
	}
}
