package seq;

import java.io.IOException;
import java.util.Vector;

import seq.utilities.ResultRecord;

/** A source of the records of a log, read one after the other for a query. */
public abstract class LineSource {

	protected abstract void open(String query) throws IOException;

	/** The next record, or null at the end. */
	protected abstract ResultRecord readRecord() throws IOException;

	protected abstract void close();

	/** All the records for the query. */
	public Vector<ResultRecord> load(String query) throws IOException {
		Vector<ResultRecord> records = new Vector<ResultRecord>();
		open(query);
		try {
			for (ResultRecord r = readRecord(); r != null; r = readRecord())
				records.add(r);
		} finally {
			close();
		}
		return records;
	}
}
