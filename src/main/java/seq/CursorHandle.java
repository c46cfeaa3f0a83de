/*
 * Stores rows as Row5 arrays in a list and walks them with rowId, which runs from -1 before the
 * first row to the row count after the last. Column metadata is copied once into parallel arrays,
 * either from ColumnType expressions or from a JDBC result set's metadata, and the column getters
 * index those arrays from 0. Rows come in through addRow or setRows, are filtered for duplicates
 * after setUnique, and done or open ends filling and rewinds the result for reading.
 */
package seq;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

/**
 * A result kept in memory: its columns (expressions, of which the first ones are shown) and its rows, read
 * from the first row again after a reset. A result made unique keeps each row once.
 */
public class CursorHandle implements ResultCursor2 {
	private final Session2 session;
	private final ColumnType[] expressions;
	private final int visibleColumnCount;
	private final String[] names;
	private final int[] types;
	private final long[] precisions;
	private final int[] scales;
	private final int[] displaySizes;
	private ValueList<Row5[]> rows = ValueList.create();
	private HashSet<ValueRowKey> distinctRows;
	private Row5[] current;
	private int rowId = -1;
	private boolean closed;

	// the key a row is kept once under
	private static final class ValueRowKey {
		/**
		 * Compared element by element with Arrays.equals and Arrays.hashCode, so the equals and
		 * hashCode of the Row5 values decide what counts as a duplicate.
		 */
		private final Row5[] values;

		ValueRowKey(Row5[] values) {
			this.values = values;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ValueRowKey && java.util.Arrays.equals(values, ((ValueRowKey) o).values);
		}

		@Override
		public int hashCode() {
			return java.util.Arrays.hashCode(values);
		}
	}

	// an empty result without columns
	public CursorHandle() {
		this(null, new ColumnType[0], 0);
	}

	public CursorHandle(Session2 session, List<? extends ColumnType> expressions, int visibleColumnCount) {
		this(session, expressions.toArray(new ColumnType[0]), visibleColumnCount);
	}

	public CursorHandle(Session2 session, ColumnType[] expressions, int visibleColumnCount) {
		this.session = session;
		this.expressions = expressions;
		this.visibleColumnCount = visibleColumnCount;
		// The metadata arrays cover every expression, including those past visibleColumnCount.
		int n = expressions.length;
		names = new String[n];
		types = new int[n];
		precisions = new long[n];
		scales = new int[n];
		displaySizes = new int[n];
		for (int i = 0; i < n; i++) {
			ColumnType e = expressions[i];
			// A column without an alias is named by its type name; the other attributes come
			// straight from the expression's getters.
			names[i] = e.getAlias() != null ? e.getAlias() : e.getTypeName();
			types[i] = e.getSize();
			precisions[i] = e.getTimestamp();
			scales[i] = e.getFlags();
			displaySizes[i] = e.getWidth();
		}
	}

	// a result with the columns and (at most maxRows, 0 for all) rows of a JDBC result set
	private CursorHandle(Session2 session, ResultSet rs, int maxRows) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int n = meta.getColumnCount();
		this.session = session;
		// There are no expressions here, and every column of the result set is visible.
		this.expressions = null;
		this.visibleColumnCount = n;
		names = new String[n];
		types = new int[n];
		precisions = new long[n];
		scales = new int[n];
		displaySizes = new int[n];
		for (int i = 0; i < n; i++) {
			names[i] = meta.getColumnLabel(i + 1);
			// JDBC numbers columns from 1, while these arrays start at 0.
			types[i] = SqlType.resolveType(meta.getColumnType(i + 1));
			precisions[i] = meta.getPrecision(i + 1);
			scales[i] = meta.getScale(i + 1);
			displaySizes[i] = meta.getColumnDisplaySize(i + 1);
		}
		for (int r = 0; (maxRows <= 0 || r < maxRows) && rs.next(); r++) {
			Row5[] row = new Row5[n];
			for (int i = 0; i < n; i++) {
				row[i] = SqlType.readValue(session, rs, i + 1, types[i]);
			}
			rows.add(row);
		}
	}

	public static CursorHandle open(Session2 session, ResultSet rs, int maxRows) throws SQLException {
		return new CursorHandle(session, rs, maxRows);
	}

	public static CursorHandle fromResultSet(Session2 session, ResultSet rs, int maxRows) throws SQLException {
		return open(session, rs, maxRows);
	}

	public Session2 getSession() {
		return session;
	}

	// keeps each row once from now on
	public void setUnique() {
		// Rows already held seed the set, so later copies of them are dropped, but duplicates
		// already in the list stay.
		distinctRows = new HashSet<ValueRowKey>();
		for (Row5[] row : rows) {
			distinctRows.add(new ValueRowKey(row));
		}
	}

	public void addRow(Row5[] values) {
		// HashSet.add returns false for a row seen before, and such a row is skipped.
		if (distinctRows != null && !distinctRows.add(new ValueRowKey(values))) {
			return;
		}
		rows.add(values);
	}

	// the result of one row
	public void setRows(Row5[] values) {
		rows.clear();
		if (distinctRows != null) {
			distinctRows.clear();
		}
		addRow(values);
	}

	// no more rows are added: the result is read from its first row
	public void done() {
		// Clearing the set stops the filtering, so rows added after done are kept even when
		// repeated.
		distinctRows = null;
		reset();
	}

	public void open() {
		done();
	}

	public void refresh() {
		reset();
	}

	@Override
	public boolean next() {
		// A closed result gives no rows until reset. Past the end, rowId stays at the row count,
		// so further calls keep returning false; with two rows, successive calls give true, true,
		// false.
		if (!closed && rowId < rows.size() - 1) {
			current = rows.get(++rowId);
			return true;
		}
		rowId = rows.size();
		current = null;
		return false;
	}

	@Override
	public Row5[] getValues() {
		return current;
	}

	@Override
	public void reset() {
		// Also reopens a closed result, so the rows can be read again from the first.
		rowId = -1;
		current = null;
		closed = false;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public void close() {
		closed = true;
		current = null;
	}

	@Override
	public int getColumnCount() {
		// Only the first visibleColumnCount columns are reported, though the per-column getters
		// accept any expression index.
		return visibleColumnCount;
	}

	@Override
	public String getTitle(int column) {
		return names[column];
	}

	@Override
	public String getSubtitle(int column) {
		return null;
	}

	@Override
	public String getCategory(int column) {
		return null;
	}

	@Override
	public String getColumnName(int column) {
		return names[column];
	}

	@Override
	public int getColumnType(int column) {
		return types[column];
	}

	@Override
	public long getColumnPrecision(int column) {
		return precisions[column];
	}

	@Override
	public int getColumnScale(int column) {
		return scales[column];
	}

	@Override
	public int getOffset(int column) {
		// Each column sits at its own index.
		return column;
	}

	@Override
	public boolean isFlagged(int column) {
		return false;
	}

	@Override
	public int getSize(int column) {
		return displaySizes[column];
	}
}
