/*
 * Keeps, for each key computed from a row's operands, a list of the timestamps of the rows added
 * under that key, cast to int, plus a running total of all entries. increment and decrement keep
 * the map and the total in step, and clear rebuilds both empty. decrement does the same rebuild
 * when one entry is left. scan only looks up the single list for one key.
 */
package seq;

import java.sql.SQLException;

public class CountingCache extends OperandArrayExpression {

	/**
	 * Each value holds one timestamp per increment made under its key.
	 */
	private KeyedMap<IntArrayList> counts;
	private RowSource2 table;
	/**
	 * Total of timestamps across all lists, returned unchanged by both getCount and getSize.
	 */
	private long size;

	public CountingCache(RowSource2 context, int direction, String name, RecordEntry[] operands,
	                     TypeDescriptor type) {
		super(context, direction, name, operands, type);
		this.table = context;
		initialize();
	}

	/**
	 * Shared by the constructor, clear and decrement, so the map and the total are always reset
	 * together.
	 */
	private void initialize() {
		counts = KeyedMap.create(ColumnRegistry.getInstance());
		size = 0;
	}

	@Override
	public void clear(Session2 session) {
		initialize();
	}

	@Override
	public void increment(Session2 session, ValueRow row) throws SQLException {
		final Row5 key = evaluateOperands(row);
		IntArrayList quotients = counts.get(key);

		if (quotients == null) {
			quotients = new IntArrayList(1);
			counts.put(key, quotients);
		}

		quotients.add((int) row.getTimestamp());
		size++;
	}

	@Override
	public void decrement(Session2 session, ValueRow row) throws SQLException {
		// When the total is one, the map is rebuilt empty without evaluating the row's key.
		if (size == 1) {
			initialize();
			return;
		}

		final Row5 key = evaluateOperands(row);
		IntArrayList quotients = counts.get(key);

		// A list of one is dropped together with its key, so no empty list stays in the map; the
		// stored timestamp is not compared first.
		if (quotients.size() == 1) {
			counts.remove(key);
		} else {
			quotients.removeValue((int) row.getTimestamp());
		}

		size--;
	}

	@Override
	public Cursor3 scan(Session2 session, Row4 first, Row4 last) throws SQLException {
		if (first == null || last == null) {
			throw ErrorFactory.create();
		}

		// Only point lookups are served: both bounds must be the same object or compare equal, so
		// the scan becomes a single map get keyed by the first bound.
		if (!(first == last || compare(first, last) == 0)) {
			throw ErrorFactory.create();
		}

		final IntArrayList quotients = counts.get(evaluateOperands(first));
		return new RangeCursor2(session, table, quotients);
	}

	public long getCount(Session2 session) {
		return size;
	}

	public long getSize() {
		return size;
	}
}
