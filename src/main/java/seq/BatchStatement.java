package seq;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BatchStatement extends BaseResult {

	private final DbConnection conn;
	private long updateCount;
	private final String sql;

	private static final String[] DATA;
	// decodes the string table used to build the SQL text
	static {
		String[] objArray = new String[20];
		int n = "".length();
		char c = '\u0006';
		String string = "";
		int n2 = -1;
		int n3 = 0;
		if (string.length() > 0) while (true) {
			objArray[n3++] = xorDecode(0x68, BatchStatement.toXorChars(string.substring(++n2, n2 + c)));
			n2 += c;
			if (n2 >= n)
				break;
			c = string.charAt(n2);
		}
		string = "";
		n = "".length();
		c = '\u0007';
		n2 = -1;
		if (n > 0) while (true) {
			objArray[n3++] = xorDecode(0x25, BatchStatement.toXorChars(string.substring(++n2, n2 + c)));
			n2 += c;
			if (n2 >= n)
				break;
			c = string.charAt(n2);
		}
		DATA = objArray;
	}

	public BatchStatement(DbConnection dbConnection, int n, RecordEntry[] columnInfo, TypeDescriptor typeDescriptor) {
		init(dbConnection, n, null, columnInfo, typeDescriptor);
		this.conn = dbConnection;
		sql = conn.getTableName();
	}

	public void update(ValueRow oldRow, ValueRow newRow) throws SQLException {
		String sqlStr;
		int i;
		SqlBuilder sb = new SqlBuilder(DATA[18]);
		sb.append(sql).append(DATA[16]);
		for (i = 0; i < newRow.getColumnCount(); i++) {
			sb.appendExceptFirst(DATA[2]);
			Column column = conn.getColumn(i);
			sb.append(column.getName()).append('=');
			Row5 value = newRow.getValue(i);
			if (value == null) {
				sb.append(DATA[3]);
			} else {
				sb.append('?');
			}
		}
		sb.append(DATA[19]);
		sb.resetCount();
		for (i = 0; i < oldRow.getColumnCount(); i++) {
			Column column = conn.getColumn(i);
			sb.appendExceptFirst(DATA[11]);
			sb.append(column.getName());
			Row5 value = oldRow.getValue(i);
			if (isNullValue(value)) {
				sb.append(DATA[12]);
				continue;
			}
			sb.append('=');
			appendPlaceholder(sb, column);
		}
		sqlStr = sb.toString();
		synchronized (conn.getLock()) {
			try {
				PreparedStatement preparedStatement = conn.prepare(sqlStr, false);
				i = 1;
				for (int j = 0; j < newRow.getColumnCount(); ++j) {
					Row5 value = newRow.getValue(j);
					if (value == null) continue;
					value.set(preparedStatement, i++);
				}
				for (int k = 0; k < oldRow.getColumnCount(); ++k) {
					Row5 value = oldRow.getValue(k);
					if (isNullValue(value)) continue;
					value.set(preparedStatement, i++);
				}
				int n = preparedStatement.executeUpdate();
				updateCount = updateCount + (long) n - (long) n;
				return;
			} catch (SQLException e) {
				throw conn.convertException(sqlStr, e);
			}
		}
	}

	@Override
	public String getCacheKey() {
		return null;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public Cursor3 prepareQuery(Session2 session, boolean pr) throws SQLException {
		throw ErrorFactory.create(DATA[0]);
	}

	public long countRows(Session2 session) {
		return updateCount;
	}

	@Override
	public void onBegin(Session2 session) {
	}

	@Override
	public void onCommit(Session2 session) {
	}

	@Override
	public void onRollback(Session2 session) {
	}

	@Override
	public void insert(Session2 session, ValueRow row) throws SQLException {
		SqlBuilder sb = new SqlBuilder(DATA[6]);
		sb.append(sql).append(DATA[1]);
		for (int i = 0; i < row.getColumnCount(); i++) {
			Row5 value = row.getValue(i);
			sb.appendExceptFirst(DATA[2]);
			if (value == null) {
				sb.append(DATA[3]);
				continue;
			}
			if (isNullValue(value)) {
				sb.append(DATA[10]);
				continue;
			}
			sb.append('?');
		}

		sb.append(')');
		String query = sb.toString();
		synchronized (conn.getLock()) {
			try {
				PreparedStatement preparedStatement = conn.prepare(query, false);
				int j = 0;
				for (int i = 0; i < row.getColumnCount(); i++) {
					Row5 value = row.getValue(i);
					if (value == null || isNullValue(value)) continue;
					value.set(preparedStatement, ++j);
				}
				preparedStatement.executeUpdate();
				++updateCount;
				return;
			} catch (SQLException e) {
				throw conn.convertException(query, e);
			}
		}
	}

	private boolean isNullValue(Row5 v) {
		if (v == null || v == ValueConstants.NULL) 
			return true; 

		return false;
	}

	@Override
	public void delete(Session2 session, ValueRow row) throws SQLException {
		SqlBuilder sb = new SqlBuilder(DATA[7]);
		sb.append(sql).append(DATA[19]);
		for (int i = 0; i < row.getColumnCount(); i++) {
			sb.appendExceptFirst(DATA[8]);
			Column column = conn.getColumn(i);
			sb.append(column.getName());
			Row5 value = row.getValue(i);
			if (isNullValue(value)) {
				sb.append(DATA[5]);
				continue;
			}
			sb.append('=');
			appendPlaceholder(sb, column);
			sb.append(' ');
		}
		String query = sb.toString();
		synchronized (conn.getLock()) {
			int n;
			try {
				PreparedStatement preparedStatement = conn.prepare(query, false);
				int j = 0;
				for (int i = 0; i < row.getColumnCount(); i++) {
					Row5 value = row.getValue(i);
					if (isNullValue(value)) 
						continue; 

					value.set(preparedStatement, ++j);
				}
				n = preparedStatement.executeUpdate();
			} catch (SQLException e) {
				throw conn.convertException(query, e);
			}
			updateCount -= (long) n;
		}
	}

	@Override
	public Cursor3 select(Session2 session, Row4 first, Row4 last) throws SQLException {
		SqlBuilder sb = new SqlBuilder(DATA[17]);
		sb.append(sql).append(DATA[4]);
		int i;
		for (i = 0; first != null && i < first.getColumnCount(); i++) {
			Row5 value = first.getValue(i);
			if (value == null)
				continue;
			sb.appendOnlyFirst(DATA[19]);
			sb.appendExceptFirst(DATA[11]);
			Column column = conn.getColumn(i);
			sb.append(column.getName()).append(DATA[13]);
			appendPlaceholder(sb, column);
		}
		for (i = 0; last != null && i < last.getColumnCount(); i++) {
			Row5 value = last.getValue(i);
			if (value == null)
				continue;
			sb.appendOnlyFirst(DATA[19]);
			sb.appendExceptFirst(DATA[11]);
			Column column = conn.getColumn(i);
			sb.append(column.getName()).append(DATA[14]);
			appendPlaceholder(sb, column);
		}
		String query = sb.toString();
		synchronized (conn.getLock()) {
			ResultSet rs;
			try {
				PreparedStatement preparedStatement = conn.prepare(query, true);
				// parameters of both bounds share one running index
				i = 0;
				if (first != null) {
					for (int k = 0; k < first.getColumnCount(); k++) {
						Row5 value = first.getValue(k);
						if (value == null)
							continue;
						value.set(preparedStatement, ++i);
					}
				}
				if (last != null) {
					for (int k = 0; k < last.getColumnCount(); k++) {
						Row5 value = last.getValue(k);
						if (value == null)
							continue;
						value.set(preparedStatement, ++i);
					}
				}
				rs = preparedStatement.executeQuery();
				return new ResultStreamCursor(conn, rs, session, query, preparedStatement);
			} catch (SQLException e) {
				throw conn.convertException(query, e);
			}
		}
	}

	private void appendPlaceholder(SqlBuilder sb, Column column) {
		if (column.getType() != 21 || !conn.needsCast()) {
			sb.append('?');
		} else {
			sb.append(DATA[9]).append(column.getTypeName()).append(DATA[15]);
		}
	}

	@Override
	public boolean isUpdatable() {
		return false;
	}

	public long getRowCount() {
		return updateCount;
	}

	@Override
	public double estimateCost(Session2 session, int[] masks) {
		return 100 + computeCost(masks, updateCount + 1000L);
	}

	private static SQLException rethrow(SQLException exception) {
		return exception;
	}

	@Override
	public void notSupported() throws SQLException {
		throw ErrorFactory.create(DATA[0]);
	}

	private static char[] toXorChars(String value) {
		char[] arrc = value.toCharArray();
		if (arrc.length < 2) {
			arrc[0] = (char) (arrc[0] ^ 80);
		}
		return arrc;
	}

	private static String xorDecode(int keyBase, char[] data) {
		int length = data.length;
		int offset = keyBase;
		int index = 0;

		while (true) {
			if (length <= index) {
				return new String(data).intern();
			}
			switch (index % 7) {
			case 0: {
				offset = 71;
				break;
			}
			case 1: {
				offset = 51;
				break;
			}
			case 2: {
				offset = 15;
				break;
			}
			case 3: {
				offset = 87;
				break;
			}
			case 4: {
				offset = 97;
				break;
			}
			case 5: {
				offset = 106;
				break;
			}
			default: {
				offset = 80;
			}
			}
			data[index] = (char) (data[index] ^ keyBase ^ (char) offset);
			++index;
		}
	}
}
