package seq;

import java.util.Arrays;

/**
 * A select of the second engine: the walks of the tables it reads (callbacks),
 * its expressions (nodes: the start columns of its result, then the length
 * columns it groups by, then the others it needs), its condition (firstNode),
 * the condition on its groups (secondNode), whether it aggregates (cacheable),
 * the layout of its result (table), the table it makes of its result (target,
 * of the kind args) and the select whose rows follow its own (next).
 */
class NodeChain {

	Callback[] callbacks = new Callback[0];
	ArgBinder[] nodes = new ArgBinder[0];
	ArgBinder firstNode;
	ArgBinder secondNode;
	int start;
	int length;
	boolean cacheable;
	TableData table;
	SequenceTag target;
	int args;
	NodeChain next;

	/**
	 * Resolves the columns of the expressions against the walks, works out
	 * their types and the layout of the result; the selects that follow too.
	 */
	void prepare(CallContext session) throws AppException2 {
		for (int i = 0; i < callbacks.length; i++) {
			for (int j = 0; j < nodes.length; j++) {
				nodes[j].addCallback(callbacks[i]);
			}
			if (firstNode != null) {
				firstNode.addCallback(callbacks[i]);
			}
			if (secondNode != null) {
				secondNode.addCallback(callbacks[i]);
			}
		}
		if (secondNode != null) {
			secondNode = secondNode.resolve(nodes, start);
			secondNode.bind(nodes, start);
		}
		cacheable = false;
		for (int j = 0; j < nodes.length; j++) {
			nodes[j].isBound(true);
			nodes[j].writeTo(session);
			cacheable |= nodes[j].isCallback();
		}
		if (firstNode != null) {
			firstNode.isBound(true);
			firstNode.writeTo(session);
		}
		if (secondNode != null) {
			secondNode.isBound(true);
			secondNode.writeTo(session);
		}
		table = new TableData(start);
		for (int i = 0; i < start; i++) {
			ArgBinder n = nodes[i];
			table.kind[i] = n.getName();
			table.tag[i] = n.alias;
			table.ids[i] = n.describe();
			table.flagBits[i] = 1;
		}
		if (next != null) {
			next.prepare(session);
		}
	}

	/** The rows of the select, at most maxRows (0 for all), then those of the selects that follow. */
	Encoder resolve(CallContext session, int maxRows) throws AppException2 {
		Range range = new Range(this, table);
		walk(session, 0, range, maxRows);
		Encoder result = new Encoder(table);
		Cursor2 rows = range.iterator();
		while (rows.hasNext()) {
			Object[] row = (Object[]) rows.next();
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].isCallback()) {
					row[i] = nodes[i].applyValue(session, row[i]);
				}
			}
			result.add(Arrays.copyOf(row, start));
		}
		if (next != null) {
			Cursor2 it = next.resolve(session, maxRows).iterator();
			while (it.hasNext()) {
				result.add((Object[]) it.next());
			}
		}
		return result;
	}

	// walks the rows of the tables from the one at level on, every row of each with every row of the others
	private boolean walk(CallContext session, int level, Range range, int maxRows) throws AppException2 {
		if (level == callbacks.length) {
			if ((firstNode == null || firstNode.matches(session)) && (secondNode == null || secondNode.matches(session))) {
				addRow(session, range);
			}
			return maxRows <= 0 || cacheable || this.length > 0 || range.size() < maxRows;
		}
		Callback c = callbacks[level];
		if (!c.isReady(session)) {
			return true;
		}
		do {
			if (!walk(session, level + 1, range, maxRows)) {
				return false;
			}
		} while (c.isDone(session));
		return true;
	}

	// the values of the current rows: a new row, or added to the running values of its group
	private void addRow(CallContext session, Range range) throws AppException2 {
		Object[] row = new Object[nodes.length];
		int end = start + this.length;
		for (int i = start; i < end; i++) {
			row[i] = nodes[i].evaluate(session);
		}
		range.restore(row);
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i].isCallback()) {
				row[i] = nodes[i].convertValue(session, row[i]);
			} else if (i < start || i >= end) {
				row[i] = nodes[i].evaluate(session);
			}
		}
		range.save(row);
	}

	/**
	 * The rows of a select as they are collected: a row of each group (the
	 * rows whose group columns, start to end, are equal), or of all rows when
	 * the select aggregates without groups, else every row.
	 */
	static final class Range {
		private final Encoder cursor;
		private final int start;
		private final int end;
		private final boolean ranged;
		private final boolean cacheable;
		private HashBag pool;
		private ArrayKey lastEntry;

		Range(NodeChain prev, TableData layout) {
			this.cursor = new Encoder(layout);
			this.start = prev.start;
			this.end = start + prev.length;
			ranged = start != end;
			cacheable = prev.cacheable;
			if (ranged) {
				pool = new HashBag();
			}
		}

		/** Fills the row with the running values of its group, if the group has a row yet. */
		Object[] restore(Object[] marks) {
			if (ranged) {
				ArrayKey match = (ArrayKey) pool.get(new ArrayKey(this, marks));
				if (match != null) {
					ArrayUtils.copyArray(match.values, marks, marks.length);
				}
				return marks;
			}
			if (cacheable && lastEntry != null) {
				ArrayUtils.copyArray(lastEntry.values, marks, marks.length);
			}
			return marks;
		}

		/** Keeps the row: the first of its group is added, a later one updates the group's row. */
		void save(Object[] values) {
			if (ranged) {
				ArrayKey key = new ArrayKey(this, values);
				lastEntry = (ArrayKey) pool.get(key);
				if (lastEntry == null) {
					lastEntry = key;
					pool.add(lastEntry);
					cursor.add(lastEntry.values);
				} else {
					System.arraycopy(values, 0, lastEntry.values, 0, values.length);
				}
				return;
			}
			if (cacheable) {
				if (lastEntry == null) {
					lastEntry = new ArrayKey(this, values);
					cursor.add(lastEntry.values);
				} else {
					System.arraycopy(values, 0, lastEntry.values, 0, values.length);
				}
				return;
			}
			cursor.add(values);
		}

		int size() {
			return cursor.size();
		}

		Cursor2 iterator() {
			return cursor.iterator();
		}

		/** A copy of a row, equal to another when their values from start to end are. */
		static final class ArrayKey {
			final Range range;
			final Object[] values;

			ArrayKey(Range range, Object[] values) {
				this.range = range;
				this.values = values.clone();
			}

			@Override
			public boolean equals(Object o) {
				if (!(o instanceof ArrayKey)) {
					return false;
				}
				Object[] other = ((ArrayKey) o).values;
				for (int i = range.start; i < range.end; i++) {
					if (!java.util.Objects.equals(values[i], other[i])) {
						return false;
					}
				}
				return true;
			}

			@Override
			public int hashCode() {
				int h = 1;
				for (int i = range.start; i < range.end; i++) {
					h = 31 * h + java.util.Objects.hashCode(values[i]);
				}
				return h;
			}
		}
	}
}
