package seq;

import java.sql.SQLException;

/**
 * A condition: an expression whose value is true, false or NULL. The kinds of condition name their steps
 * differently; each implements one name of a step and the others lead to it.
 */
public abstract class AbstractFilter extends ColumnType {

	// the value of the condition for the current rows
	@Override
	public Row5 resolve(Session2 session) throws SQLException {
		return fetchResult(session);
	}

	public Row5 fetchResult(Session2 session) throws SQLException {
		throw ErrorFactory.unsupported(describe());
	}

	// the condition as far as it can be worked out before it is run
	@Override
	public ColumnType derive(Session2 session) throws SQLException {
		return begin(session);
	}

	public ColumnType begin(Session2 session) throws SQLException {
		return this;
	}

	// the expression a condition stands for, when it only wraps one
	public ColumnType getDelegate(Session2 session) {
		return null;
	}

	// binds the columns of the condition to the tables of the statement
	@Override
	public void bind(Columned table, int level) throws SQLException {
		bindAt(table, level);
	}

	public void bindAt(Columned table, int level) throws SQLException {
		bindParameter(table, level);
	}

	public void bindParameter(Columned table, int level) throws SQLException {
	}

	// tells the tables whose rows the condition can be worked out with
	@Override
	public void flush(Index index, boolean limit) {
		applySetting(index, limit);
	}

	public void applySetting(Index index, boolean limit) {
		collectColumns(index, limit);
	}

	public void collectColumns(Index index, boolean limit) {
		setFlag(index, limit);
	}

	public void setFlag(Index index, boolean limit) {
	}

	public void applyFlag(Index index, boolean limit) {
		flush(index, limit);
	}

	// the index conditions the condition gives a table
	public void attach(Session2 session, Index index) {
	}

	@Override
	public ColumnType resolveFor(Session2 session, QueryContext context) throws SQLException {
		return expand(session, context);
	}

	public ColumnType expand(Session2 session, QueryContext context) throws SQLException {
		return this;
	}

	@Override
	public void validate(Session2 session) throws SQLException {
		release(session);
	}

	public void release(Session2 session) throws SQLException {
		reset(session);
	}

	public void reset(Session2 session) {
	}

	@Override
	public boolean accepts(RunStats stats) {
		return matches(stats);
	}

	public boolean matches(RunStats stats) {
		return true;
	}

	// what working out the condition costs
	@Override
	public int getCode() {
		return estimateCost();
	}

	public int estimateCost() {
		return cost();
	}

	public int cost() {
		return getCount();
	}

	public int getCount() {
		return 10;
	}

	@Override
	public String getTypeName() {
		return describe();
	}

	public abstract String describe();

	// a boolean
	@Override
	public int getSize() {
		return 1;
	}

	@Override
	public int getWidth() {
		return 5;
	}

	@Override
	public int getArity() {
		return 0;
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public long getTimestamp() {
		return 1;
	}
}
