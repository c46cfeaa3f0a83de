package seq;

/**
 * Where the records of a table of the second engine are written: their size,
 * their position, their values in the layout of their table.
 */
public interface Visitor {

	// the size of a record's data once written
	int offsetOf(ResultCursor3 record);

	default int locate(BoundCall record) {
		return offsetOf(record);
	}

	void writeInt(int value);

	default void putIndex(int index) {
		writeInt(index);
	}

	// writes the values of a row in the column types of its table
	void writeValues(Object[] values, Command3 table);

	default void putContent(Object[] values, Command3 table) {
		writeValues(values, table);
	}

	// ends the record
	void flush();
}
