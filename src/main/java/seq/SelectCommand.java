/*
 * Runs a query and returns its rows. reset binds each output expression, ordering key and
 * condition to the table index (when there is one), then validates and derives them. query returns
 * only the column layout. fetchPage does the work: with no table it evaluates the expressions
 * once; with a table it checks the user's right, opens the index, walks every row and keeps those
 * whose condition is TRUE. It then sorts the kept rows by the ordering keys under the database
 * collation and copies at most the row limit into the cursor.
 */
package seq;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A SELECT of the first engine: the values of its expressions for each row of its table (if it reads one)
 * that meets its condition, in the order of its ORDER BY expressions.
 */
public class SelectCommand extends Command2 {
	/**
	 * The index of the table the query reads; null means there is no table, and fetchPage yields a
	 * single row computed without one.
	 */
	private Index filter;
	private final ArrayList<ColumnType> expressions = new ArrayList<ColumnType>();
	private ColumnType condition;
	private final ArrayList<ColumnType> order = new ArrayList<ColumnType>();
	/**
	 * Runs parallel to order: entry i says whether key i sorts in descending order, so the two
	 * lists always grow together in addOrder.
	 */
	private final ArrayList<Boolean> descending = new ArrayList<Boolean>();

	public SelectCommand(Session2 session) {
		super(session);
	}

	public void setFilter(Index filter) {
		this.filter = filter;
	}

	public Index getFilter() {
		return filter;
	}

	public void addExpression(ColumnType expression) {
		expressions.add(expression);
	}

	public void setCondition(ColumnType condition) {
		this.condition = condition;
	}

	public void addOrder(ColumnType expression, boolean desc) {
		order.add(expression);
		descending.add(Boolean.valueOf(desc));
	}

	// binds the columns to the table and checks that each is found
	@Override
	public void reset() throws SQLException {
		for (int i = 0; i < expressions.size(); i++) {
			// derive may hand back a different object, so each slot is overwritten; fetchPage
			// evaluates whatever reset last stored here.
			expressions.set(i, prepare(expressions.get(i)));
		}
		for (int i = 0; i < order.size(); i++) {
			order.set(i, prepare(order.get(i)));
		}
		if (condition != null) {
			condition = prepare(condition);
		}
	}

	private ColumnType prepare(ColumnType e) throws SQLException {
		if (filter != null) {
			// Binds the expression's column references to the filter's rows at level 0 before
			// validation, so that columns of the table can be found.
			e.bind(filter, 0);
		}
		e.validate(session);
		return e.derive(session);
	}

	// a query yields a result
	@Override
	public boolean hasResult() {
		return true;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	// the columns of the result, without rows
	@Override
	public ResultCursor2 query() {
		// The cursor is built from the expressions alone, to describe the columns, and is closed
		// at once with no rows added.
		CursorHandle result = new CursorHandle(session, expressions, expressions.size());
		result.done();
		return result;
	}

	@Override
	public ResultCursor2 fetchPage(int maxRows) throws SQLException {
		int columns = expressions.size();
		ArrayList<Row5[]> rows = new ArrayList<Row5[]>();
		// With no table there is nothing to scan: one row is made from the expressions, and the
		// condition is not consulted.
		if (filter == null) {
			rows.add(readRow(columns));
		} else {
			session.getUser().checkRight(filter.getQuery(), 1);
			filter.getQuery().reset(session, false, false);
			filter.open(session);
			filter.reset();
			int count = 0;
			// Row numbers start at 1: the counter is set to 0 first and raised before each row is
			// read. Only a condition result equal to Boolean.TRUE keeps a row, so false and null
			// both drop it.
			setCurrentRow(0);
			while (filter.hasMore()) {
				setCurrentRow(++count);
				if (condition == null || Boolean.TRUE.equals(condition.evaluate(session))) {
					rows.add(readRow(columns));
				}
			}
		}
		if (!order.isEmpty()) {
			final CompareMode mode = session.getDatabase().getCollation();
			// compare cannot throw the checked SQLException, so a failure is kept here and that
			// comparison counts as equal. Once the sort ends, the stored error (the last one, if
			// several occurred) is thrown.
			final SQLException[] failed = new SQLException[1];
			Collections.sort(rows, new Comparator<Row5[]>() {
				public int compare(Row5[] a, Row5[] b) {
					for (int i = 0; i < order.size(); i++) {
						int c;
						try {
							// Ordering values sit after the output columns in each row array. With
							// 2 expressions, key 0 is at index 2.
							c = a[columns + i].compareTo(b[columns + i], mode);
						} catch (SQLException e) {
							failed[0] = e;
							return 0;
						}
						if (c != 0) {
							// The first key that differs decides the order, with its sign flipped
							// for a descending key. Collections.sort is stable, so rows that tie
							// on every key keep their scan order.
							return descending.get(i).booleanValue() ? -c : c;
						}
					}
					return 0;
				}
			});
			if (failed[0] != null) {
				throw failed[0];
			}
		}
		// A positive maxRows wins; otherwise the session's limit applies. A limit of 0 or less
		// means no limit, so maxRows 0 with a resolved limit of 0 returns every row.
		int limit = maxRows > 0 ? maxRows : resolveRowLimit(false, false);
		CursorHandle result = new CursorHandle(session, expressions, columns);
		for (int i = 0; i < rows.size() && (limit <= 0 || i < limit); i++) {
			Row5[] row = rows.get(i);
			Row5[] values = new Row5[columns];
			// Only the first columns entries are copied, so the trailing ordering values stay out
			// of the result.
			System.arraycopy(row, 0, values, 0, columns);
			result.addRow(values);
		}
		result.done();
		return result;
	}

	// the values of the expressions and of the order for the current row
	private Row5[] readRow(int columns) throws SQLException {
		// Layout: the expression values come first, then one value per ordering key. For example,
		// 3 expressions and 2 keys give an array of length 5 with the keys at indexes 3 and 4.
		Row5[] row = new Row5[columns + order.size()];
		for (int i = 0; i < columns; i++) {
			row[i] = expressions.get(i).resolve(session);
		}
		for (int i = 0; i < order.size(); i++) {
			row[columns + i] = order.get(i).resolve(session);
		}
		return row;
	}

	@Override
	public String getTableName() {
		// The table name comes from the query behind the filter; with no table there is none.
		return filter == null ? null : filter.getQuery().getName();
	}
}
