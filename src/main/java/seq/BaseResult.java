package seq;

import java.sql.SQLException;

/**
 * Base of the engine's indexes: the columns it covers, its cost and the
 * steps a statement calls on it. A kind of index overrides what it supports.
 */
public abstract class BaseResult {
	private static String[] names;

	protected ColumnBinder[] operands;
	protected int id;
	protected String name;
	// the table of the index (a linked table is not a Query), its columns with their sort flags, its kind
	protected Query catalog;
	protected RecordEntry[] entries;
	protected TypeDescriptor indexType;

	// sets up the index on its table: a table of the database or a linked one
	protected void init(Object table, int id, String name, RecordEntry[] columns, TypeDescriptor type) {
		this.catalog = table instanceof Query ? (Query) table : null;
		this.id = id;
		this.name = name;
		this.entries = columns;
		this.indexType = type;
		operands = new ColumnBinder[columns == null ? 0 : columns.length];
		for (int i = 0; i < operands.length; i++) {
			operands[i] = columns[i].column;
		}
	}

	protected void initialize(Object table, int id, String name, RecordEntry[] columns, TypeDescriptor type) {
		init(table, id, name, columns, type);
	}

	public static String[] getNames() {
		return names;
	}

	public static String[] getFlags() {
		return names;
	}

	public static String[] flags() {
		return names;
	}

	public static String[] getStrings() {
		return names;
	}

	public static String[] getWarnings() {
		return names;
	}

	public static String[] headers() {
		return names;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getOffset() {
		return 0;
	}

	public String getCacheKey() {
		return name;
	}

	public boolean isReadOnly() {
		return false;
	}

	public boolean isUpdatable() {
		return true;
	}

	public boolean isOrdered() {
		return true;
	}

	public boolean isEvaluatable() {
		return false;
	}

	public boolean isAggregate() {
		return false;
	}

	public void onBegin(Session2 session) {
	}

	public void onCommit(Session2 session) {
	}

	public void onRollback(Session2 session) {
	}

	public void visitStart(Session2 session) {
	}

	public void visitEnd(Session2 session) {
	}

	public void clearCache() {
	}

	// drops all entries: the kinds of index name this step clear, removeAll or truncate
	public void clear(Session2 session) throws SQLException {
		removeAll(session);
	}

	public void removeAll(Session2 session) throws SQLException {
		truncate(session);
	}

	// an index that keeps no entries of its own has nothing to drop
	public void truncate(Session2 session) throws SQLException {
	}

	public void prepare(Session2 session) {
	}

	public void release() {
	}

	public void release(Session2 session) {
		release();
	}

	public void commit(Session2 session) throws SQLException {
		onCommit(session);
	}

	public void rollback(Session2 session) throws SQLException {
		onRollback(session);
	}

	// writes what is pending; an index that keeps nothing pending has nothing to write
	public void flush() throws SQLException {
	}

	public boolean isWritable() {
		return !isReadOnly();
	}

	// an index that can be renamed says nothing
	public void checkRename() throws SQLException {
	}

	public boolean needsRebuild() {
		return false;
	}

	public String getCreateSql() {
		return null;
	}

	public boolean canGetFirstOrLast() {
		return false;
	}

	public void close(Session2 session) throws SQLException {
	}

	public void finish(Session2 session) {
	}

	// adds a row: the kinds of index name this step increment, insert or add
	public void increment(Session2 session, ValueRow row) throws SQLException {
		insert(session, row);
	}

	public void insert(Session2 session, ValueRow row) throws SQLException {
		add(session, row);
	}

	public void add(Session2 session, ValueRow row) throws SQLException {
		notSupported();
	}

	// removes a row: decrement, delete or remove
	public void decrement(Session2 session, ValueRow row) throws SQLException {
		delete(session, row);
	}

	public void delete(Session2 session, ValueRow row) throws SQLException {
		remove(session, row);
	}

	public void remove(Session2 session, ValueRow row) throws SQLException {
		notSupported();
	}

	public void update(Session2 session, ValueRow row) throws SQLException {
		notSupported();
	}

	// the rows from first to last (null: no bound): scan, select, openCursor or find
	public Cursor3 scan(Session2 session, Row4 first, Row4 last) throws SQLException {
		return select(session, first, last);
	}

	public Cursor3 select(Session2 session, Row4 first, Row4 last) throws SQLException {
		return openCursor(session, first, last);
	}

	public Cursor3 openCursor(Session2 session, Row4 first, Row4 last) throws SQLException {
		return find(session, first, last);
	}

	public Cursor3 find(Session2 session, Row4 first, Row4 last) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	public Cursor3 scanDescending(Session2 session, Row4 first, Row4 last) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	public void rowInserted(Session2 session, ValueRow row) {
	}

	public void rowDeleted(Session2 session, ValueRow row) {
	}

	// the first or the last row: prepareQuery, scanAll, evaluateValue, findFirstOrLast or openScanCursor
	public Cursor3 prepareQuery(Session2 session, boolean first) throws SQLException {
		return scanAll(session, first);
	}

	public Cursor3 scanAll(Session2 session, boolean first) throws SQLException {
		return evaluateValue(session, first);
	}

	public Cursor3 evaluateValue(Session2 session, boolean first) throws SQLException {
		return findFirstOrLast(session, first);
	}

	public Cursor3 findFirstOrLast(Session2 session, boolean first) throws SQLException {
		return openScanCursor(session, first);
	}

	public Cursor3 openScanCursor(Session2 session, boolean first) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	public void notSupported() throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// the position of the column in this index, or -1
	public int getOrderPosition(ColumnBinder column) {
		return getColumnIndex(column);
	}

	public int getColumnIndex(ColumnBinder column) {
		for (int i = 0; operands != null && i < operands.length; i++) {
			if (operands[i] == column) {
				return i;
			}
		}
		return -1;
	}

	// the cost of a lookup with the masked columns: estimateCost, costEstimate or getCost
	public double estimateCost(Session2 session, int[] masks) throws SQLException {
		return costEstimate(session, masks);
	}

	public double costEstimate(Session2 session, int[] masks) throws SQLException {
		return getCost(session, masks);
	}

	public double getCost(Session2 session, int[] masks) throws SQLException {
		return computeCost(masks, 1000L);
	}

	protected long estimateCost(int[] masks, long rowCount) {
		return computeCost(masks, rowCount);
	}

	// the cost of a lookup in a sorted index of rowCount entries
	protected static long costOf(int[] masks, long rowCount) {
		long log = 1;
		for (long n = rowCount + 1; n > 1; n >>= 1) {
			log++;
		}
		return log;
	}

	// the rows read to find the masked columns (bit 0: equality, 1: start, 2: end)
	protected long computeCost(int[] masks, long rowCount) {
		long cost = rowCount;
		if (masks == null || operands == null) {
			return cost;
		}
		for (int i = 0; i < operands.length; i++) {
			int mask = masks[operands[i].getColumnIndex()];
			if ((mask & 1) == 1) {
				cost = costOf(masks, rowCount) + (i == operands.length - 1 ? 1 : Math.max(rowCount / 10, 1));
			} else if ((mask & 6) == 6) {
				return costOf(masks, rowCount) + cost / 4;
			} else if ((mask & 6) != 0) {
				return costOf(masks, rowCount) + cost / 3;
			} else {
				break;
			}
		}
		return cost;
	}

	// compares two rows by the columns of the index; a null bound column counts as equal
	public int compare(Row4 a, Row4 b) throws SQLException {
		for (int i = 0; operands != null && i < operands.length; i++) {
			int c = operands[i].getColumnIndex();
			Row5 x = a.getValue(c), y = b.getValue(c);
			if (x == null || y == null) {
				continue;
			}
			if (x == ValueConstants.NULL || y == ValueConstants.NULL) {
				if (x != y) {
					return x == ValueConstants.NULL ? -1 : 1;
				}
				continue;
			}
			int r = x.compareValue(y, null);
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}

	protected SQLException duplicateError() {
		return ErrorFactory.create(23001, name);
	}
}
