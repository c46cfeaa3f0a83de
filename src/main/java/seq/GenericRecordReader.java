package seq;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.utilities.SizeException;

/**
 * Reads a file of values per base: entries headed by a line starting with '>' and the entry's name, followed
 * by the values as whole numbers separated by white space (such as qualities). Each record gets the values of
 * the entry of its name, or of the only entry.
 */
public class GenericRecordReader extends RecordReader {

	private final Vector<String> names = new Vector<String>();
	private final Hashtable<String, byte[]> values = new Hashtable<String, byte[]>();

	public GenericRecordReader(String folder, String filename) {
		directory = folder;
		fileName = filename;
	}

	/** Reads the entries and makes a record of each. */
	@Override
	public void process() throws IOException, SizeException, StatusException {
		readEntries();
		for (String name : names) {
			SequenceReader record = new SequenceReader();
			record.setName(name);
			record.setRawBytes(values.get(name));
			records.add(record);
		}
	}

	/** Gives each record the values of its entry. */
	@Override
	public void processRecords(IndexedList records) throws IOException, SizeException, StatusException {
		this.records = records;
		readEntries();
		for (int i = 0; i < records.size(); i++) {
			SequenceReader record = records.get(i);
			byte[] v = values.get(String.valueOf(record.getName()));
			if (v == null && names.size() == 1)
				v = values.get(names.get(0));
			if (v != null)
				record.setRawBytes(v);
			else
				logMessage(record.getName(), null);
		}
	}

	private void readEntries() throws IOException, SizeException, StatusException {
		checkCapacity();
		names.clear();
		values.clear();
		open();
		try {
			String name = null;
			Vector<Byte> numbers = new Vector<Byte>();
			for (String line = readNextLine(); line != null; line = readNextLine()) {
				if (line.startsWith(">")) {
					store(name, numbers);
					StringTokenizer st = new StringTokenizer(line.substring(1));
					name = st.hasMoreTokens() ? st.nextToken() : "";
					numbers.clear();
				} else {
					StringTokenizer st = new StringTokenizer(line);
					while (st.hasMoreTokens())
						numbers.add((byte) Integer.parseInt(st.nextToken()));
				}
				updateProgress();
			}
			store(name == null ? fileName : name, numbers);
		} catch (NumberFormatException e) {
			throw new IOException(e.getMessage() + " " + fileName);
		} finally {
			closeReader();
		}
	}

	private void store(String name, Vector<Byte> numbers) {
		if (name == null || numbers.isEmpty())
			return;
		byte[] b = new byte[numbers.size()];
		for (int i = 0; i < b.length; i++)
			b[i] = numbers.get(i);
		names.add(name);
		values.put(name, b);
	}

	@Override
	protected int getWorkUnits() {
		return 3;
	}
}
