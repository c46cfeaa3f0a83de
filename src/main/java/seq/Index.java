package seq;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A table as it takes part in a statement: its alias, the rows read through
 * a cursor, the conditions that can be checked on it, and the tables joined
 * after it. The planner orders the tables of a statement by their cost.
 */
public class Index implements Columned {
	private Session2 session;
	private final Query table;
	private final String alias;
	private final boolean rightsChecked;
	private final QueryContext select;
	private Schema schema;
	private Index next;
	private ColumnType observer;
	private boolean outer;
	private boolean marked;
	private boolean compare = true;
	private IndexCost result;
	private ResultCursor2 cursor;
	private ValueRow current;
	private Row5[] currentValues;
	private boolean started;
	private final ArrayList<ColumnType> conditions = new ArrayList<ColumnType>();
	private final ArrayList<SqlExpression> expressions = new ArrayList<SqlExpression>();

	public Index(Session2 session, Query table, String alias, boolean rightsChecked, QueryContext select) {
		this.session = session;
		this.table = table;
		this.alias = alias;
		this.rightsChecked = rightsChecked;
		this.select = select;
	}

	public Query getQuery() {
		return table;
	}

	public Query getTable() {
		return table;
	}

	public Query getCatalog() {
		return table;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public String getName() {
		return alias != null ? alias : table.getName();
	}

	// Columned
	public ColumnBinder[] getFields() {
		return table.getColumns();
	}

	public String getDescription() {
		return null;
	}

	public QueryContext getSource() {
		return select;
	}

	public ColumnBinder[] getKeys() {
		return null;
	}

	public Index getIndex() {
		return this;
	}

	public Row5 getKeyFor(ColumnBinder column) {
		return currentValues == null ? null : currentValues[column.getColumnIndex()];
	}

	public ColumnType getBinding(Row3 ref, ColumnBinder column) {
		return null;
	}

	// joins
	public Index getNext() {
		return next;
	}

	public ColumnType getObserver() {
		return observer;
	}

	// joins a table after this one (at the end of the chain), on a condition
	public void link(Index filter, boolean outer, ColumnType on) {
		if (next == null) {
			next = filter;
			filter.outer = outer;
			filter.observer = on;
		} else {
			next.link(filter, outer, on);
		}
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	// whether the conditions on this table can be checked yet
	public void setCompare(boolean compare) {
		this.compare = compare;
	}

	// a condition that can be checked on the rows of this table
	public void register(ColumnType condition, boolean join) {
		conditions.add(condition);
	}

	public void addExpression(SqlExpression expression) {
		expressions.add(expression);
	}

	// planning: the cost of reading this table at a level of the join
	public IndexCost estimate(Session2 session, int level) {
		long rows = table.getRowCount(session);
		double factor = Math.max(rows, 1);
		if (!conditions.isEmpty()) {
			factor = Math.max(factor / (4 * conditions.size()), 1);
		}
		return new IndexCost(factor);
	}

	public void setResult(IndexCost result) {
		this.result = result;
	}

	public IndexCost getResult() {
		return result;
	}

	// after planning: the conditions of the join chain are prepared
	public void finish() {
		if (next != null) {
			next.finish();
		}
	}

	// reading rows
	public ResultCursor2 openFor(Session2 session, int level) {
		this.session = session;
		result = estimate(session, level);
		return cursor;
	}

	public void attach(ResultCursor2 cursor) {
		this.cursor = cursor;
	}

	public ResultCursor2 getCursor() {
		return cursor;
	}

	// starts a statement on this table, and on the tables joined after it
	public void prepare(Session2 session) throws SQLException {
		open(session);
		if (next != null) {
			next.prepare(session);
		}
	}

	// reads the rows of the table as they are now
	public void open(Session2 session) throws SQLException {
		this.session = session;
		cursor = table.openCursor(session);
		started = false;
	}

	public void reset() throws SQLException {
		if (cursor != null) {
			cursor.reset();
		}
		current = null;
		currentValues = null;
		started = false;
		if (next != null) {
			next.reset();
		}
	}

	// moves to the next row that meets the conditions of this table
	public boolean hasMore() throws SQLException {
		if (cursor == null) {
			return false;
		}
		started = true;
		while (cursor.next()) {
			currentValues = cursor.getValues();
			current = cursor instanceof RowSource2.Cursor ? ((RowSource2.Cursor) cursor).getRow() : null;
			if (accepted()) {
				return true;
			}
		}
		currentValues = null;
		return false;
	}

	public boolean hasNext() throws SQLException {
		return hasMore();
	}

	private boolean accepted() throws SQLException {
		if (!compare) {
			return true;
		}
		for (ColumnType c : conditions) {
			if (!Boolean.TRUE.equals(c.evaluate(session))) {
				return false;
			}
		}
		return true;
	}

	public Row5[] getValues() {
		return currentValues;
	}

	public ValueRow current() {
		return current;
	}

	public ValueRow getRow() {
		return current;
	}

	public void setCurrent(ValueRow row) {
		current = row;
	}

	// the row the conditions on this table are worked out for
	public void bindValue(ValueRow row) {
		setCurrent(row);
		currentValues = row == null ? null : RowSource2.Cursor.valuesOf(row);
	}

	public boolean isStarted() {
		return started;
	}

	public void release() {
		started = false;
	}

	public void beginBatch() {
		started = false;
	}

	public void commit() {
		started = false;
	}

	// the table and its joins as SQL text
	public String describe(boolean withJoins) {
		StringBuilder buff = new StringBuilder(table.getSql());
		if (alias != null) {
			buff.append(' ').append(ColumnBinder.quote(alias));
		}
		if (withJoins && next != null) {
			buff.append(next.outer ? " LEFT OUTER JOIN " : " INNER JOIN ").append(next.describe(true));
			if (next.observer != null) {
				buff.append(" ON ").append(next.observer.getTypeName());
			}
		}
		return buff.toString();
	}
}
