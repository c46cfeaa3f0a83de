package seq;

import java.util.Vector;

/** The entries one write of a sequence writer puts out: a whole sequence or regions of it. */
public class DataWriter {

	private final Vector<Entry3> entries = new Vector<Entry3>();

	public DataWriter() {
	}

	public DataWriter(Sequence sequence) {
		entries.add(new Entry3(sequence));
	}

	public void add(Entry3 entry) {
		entries.add(entry);
	}

	public Entry3 getEntry(int i) {
		return entries.elementAt(i);
	}

	public Entry3 getItem(int i) {
		return getEntry(i);
	}

	/** The entry as a record; a plain entry is the whole sequence read forward. */
	public Record3 getRecord(int i) {
		Entry3 e = getEntry(i);
		return e instanceof Record3 ? (Record3) e : new Record3(e.getSequence(), 0, "");
	}

	public Record3 get(int i) {
		return getRecord(i);
	}

	public int size() {
		return entries.size();
	}

	public int getRecordCount() {
		return size();
	}
}
