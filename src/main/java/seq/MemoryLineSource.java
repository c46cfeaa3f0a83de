package seq;

import java.util.Vector;

import seq.utilities.ResultRecord;

/** A LineSource that keeps its records in memory instead of a file. */
public class MemoryLineSource extends LineSource {

	private final Vector<ResultRecord> records = new Vector<ResultRecord>();
	private int next;

	public void add(ResultRecord record) {
		records.add(record);
	}

	@Override
	protected void open(String query) {
		next = 0;
	}

	@Override
	protected ResultRecord readRecord() {
		return next < records.size() ? records.get(next++) : null;
	}

	@Override
	protected void close() {
		next = records.size();
	}
}
