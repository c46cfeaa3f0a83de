package seq;

/**
 * A request to the second engine and its answer in one: its kind (status), the statement text and row limit
 * of a request, the update count or counts, the error message, and the rows of a result with their
 * column layout.
 */
public class Encoder {
	// kinds of answers
	static final int UPDATE_COUNT = 1;
	static final int ERROR = 2;
	static final int DATA = 3;

	// the column labels of a result made here
	static final class Options {
		final String[] values;
		final int[] types;

		Options(int columnCount) {
			values = new String[columnCount];
			types = new int[columnCount];
		}
	}

	int status;
	int statementId;
	int updateCount;
	int[] updateCounts;
	int maxRows;
	String mainString;
	// of an error: its SQL state and code (the message is the main string)
	String sqlState;
	int errorCode;
	int[] columnTypes;
	// of a request to connect to a server: the database asked for and the password (the user is the main string);
	// of the answer: the database's number and the session's
	String serverKey;
	String sessionKey;
	int descriptorId;
	int handle;
	Options options;
	TableData tableData;
	final ValueList<Object[]> rows = ValueList.create();

	public Encoder(int status) {
		this.status = status;
	}

	// a request or answer whose rows have the given column types
	public Encoder(int status, int[] columnTypes, int statementId) {
		this.status = status;
		this.columnTypes = columnTypes;
		this.statementId = statementId;
	}

	// a result of rows with the given column layout
	public Encoder(TableData layout) {
		this.status = DATA;
		this.tableData = layout;
		this.columnTypes = layout.ids;
	}

	// the answer to a statement that failed with the error
	public Encoder(Throwable error, String statement) {
		this.status = ERROR;
		if (error instanceof AppException2) {
			mainString = error.getMessage();
			sqlState = ((AppException2) error).getDetail();
			errorCode = ((AppException2) error).getCode();
		} else {
			mainString = String.valueOf(error);
		}
	}

	// an error of the server: its message and its detail
	public Encoder(String message, String detail) {
		this.status = ERROR;
		this.mainString = message;
		this.sqlState = detail;
	}

	// a result of one column of the given name and type
	public static Encoder open(String columnName, int type) {
		Encoder r = new Encoder(DATA, new int[] { type }, 0);
		r.options = new Options(1);
		r.options.types[0] = type;
		r.options.values[0] = columnName;
		r.tableData = new TableData(1);
		r.tableData.kind[0] = columnName;
		r.tableData.ids[0] = type;
		r.tableData.flagBits[0] = 1;
		return r;
	}

	// the statement text of a request
	public void append(String sql) {
		mainString = sql;
	}

	// the row limit of a request
	public void append(int maxRows) {
		this.maxRows = maxRows;
	}

	// a row of text
	public void append(String[] row) {
		rows.add(row);
	}

	public void add(Object[] row) {
		rows.add(row);
	}

	public void clear() {
		rows.clear();
	}

	// sorts the rows by their columns, first to last; a null comes first
	public void sort(Object session) {
		java.util.Collections.sort(rows, new java.util.Comparator<Object[]>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(Object[] a, Object[] b) {
				for (int i = 0; i < a.length && i < b.length; i++) {
					if (a[i] != b[i]) {
						if (a[i] == null || b[i] == null) {
							return a[i] == null ? -1 : 1;
						}
						int c = ((Comparable) a[i]).compareTo(b[i]);
						if (c != 0) {
							return c;
						}
					}
				}
				return a.length - b.length;
			}
		});
	}

	public int size() {
		return rows.size();
	}

	// the number of columns of a result
	public int columnCount() {
		return tableData != null ? tableData.ids.length : columnTypes == null ? 0 : columnTypes.length;
	}

	// a cursor over the rows
	public Cursor2 iterator() {
		return new Cursor2() {
			private int next;

			@Override
			public boolean hasNext() {
				return next < rows.size();
			}

			@Override
			public Object next() {
				if (next >= rows.size()) {
					throw new java.util.NoSuchElementException();
				}
				return rows.get(next++);
			}

			@Override
			public void remove() {
				rows.remove(--next);
			}
		};
	}

	public int getUpdateCount() {
		return updateCount;
	}

	// the counts of a batch: given, else one a row
	public int[] getUpdateCounts() {
		if (updateCounts != null) {
			return updateCounts;
		}
		int[] counts = new int[rows.size()];
		for (int i = 0; i < counts.length; i++) {
			Object[] row = rows.get(i);
			counts[i] = row.length > 0 && row[0] instanceof Number ? ((Number) row[0]).intValue() : -3;
		}
		return counts;
	}

	// the text of the answer: its message when it is an error
	public String getValue() {
		return mainString;
	}

	public String getMessage() {
		return mainString;
	}

	// puts this request or answer into the writer's buffer as writeResult sends it, its length first
	public void writeTo(ParameterWriter out) throws java.io.IOException {
		out.writeResult(this, java.io.OutputStream.nullOutputStream());
	}

	// of a request to connect: the user and the password
	public String getUserName() {
		return mainString;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getDetail() {
		return sqlState;
	}

	public int getCode() {
		return errorCode;
	}

	// the label of a column: as the layout gives it, else as the one-column result names it
	String labelOf(int i) {
		if (tableData != null && i < tableData.kind.length) {
			return tableData.tag[i] != null ? tableData.tag[i] : tableData.kind[i];
		}
		return options != null && i < options.values.length ? options.values[i] : null;
	}
}
