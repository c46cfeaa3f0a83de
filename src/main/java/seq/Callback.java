package seq;

/**
 * A walk over the rows of one table of the second engine, as a select or a statement that changes rows reads it:
 * the table, the name the statement gives it, the condition that picks its rows (filter, all rows when null) and
 * the row the walk stands on (record).
 */
class Callback {

	/** What the walk reads: the name of its table (column), in its schema (column.tag). */
	static final class Binding {
		final SequenceTag column;

		Binding(SequenceTag column) {
			this.column = column;
		}
	}

	final Command3 table;
	final String name;
	final Binding binding;
	RecordFilter filter;
	EntryNode record;
	private RecordIterator2 rows;

	Callback(Command3 table, String name) {
		this.table = table;
		this.name = name;
		binding = new Binding(table.getName());
	}

	/** The name the statement reads the table by (its alias, else its own name). */
	String getName() {
		if (name != null)
			return name;
		SequenceTag tag = table.getName();
		return tag == null ? null : tag.name;
	}

	Command3 getTable() {
		return table;
	}

	/** Starts the walk over again: true when it stands on a first row. */
	boolean isReady(CallContext session) {
		rows = table.records(filter);
		record = null;
		return isDone(session);
	}

	/** Moves on to the next row: true when there is one, false once the walk is through. */
	boolean isDone(CallContext session) {
		while (rows != null && rows.hasNext()) {
			StateModel r = rows.next();
			if (r instanceof EntryNode) {
				record = (EntryNode) r;
				return true;
			}
		}
		record = null;
		return false;
	}
}
