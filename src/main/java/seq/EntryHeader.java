package seq;

import java.io.IOException;

/**
 * A record of ten fields read from a record stream.
 */
public class EntryHeader {

	String title;
	String subtitle;
	String category;
	String location;
	int version;
	long timestamp;
	int pageCount;
	int offset;
	boolean flagged;
	int size;

	/**
	 * Reads the fields from the stream.
	 *
	 * @param input the stream the fields are read from
	 * @throws IOException if an error occurs
	 */
	EntryHeader(RecordStream input) throws IOException {
		title = input.readString();
		subtitle = input.readString();
		category = input.readString();
		location = input.readString();
		version = input.readInt();
		timestamp = input.readLong();
		pageCount = input.readInt();
		offset = input.readInt();
		flagged = input.readBoolean();
		size = input.readInt();
	}

	/**
	 * Writes one row of the cursor in the order the constructor reads it.
	 *
	 * @param output the stream it writes to
	 * @param cursor the result reader
	 * @param row the row to encode
	 * @throws IOException if an error occurs
	 */
	public static void writeRecord(RecordStream output, ResultCursor2 cursor, int row) throws IOException {
		output.write(cursor.getTitle(row));
		output.write(cursor.getSubtitle(row));
		ValueRow.getColumnNames();
		output.write(cursor.getCategory(row));
		output.write(cursor.getColumnName(row));
		output.write(cursor.getColumnType(row));
		output.write(cursor.getColumnPrecision(row));
		output.write(cursor.getColumnScale(row));
		output.write(cursor.getOffset(row));
		output.write(cursor.isFlagged(row));
		output.write(cursor.getSize(row));
		if (MenuAction.getActions() == null) {
			ValueRow.setColumnNames(new String[2]);
		}
	}

}
