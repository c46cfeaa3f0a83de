package seq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.utilities.SizeException;

/**
 * Reads a FASTA file: entries headed by a line starting with '>' and the
 * entry's name, followed by lines of residues. Each record gets the residues of
 * the entry of its name, or of the only entry.
 */
public class FastaReader extends RecordReader {

	private final Vector<String> names = new Vector<String>();
	private final Hashtable<String, byte[]> residues = new Hashtable<String, byte[]>();

	public FastaReader(String folder, String filename) {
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
			give(record, residues.get(name));
			records.add(record);
		}
	}

	/** Gives each record the residues of its entry. */
	@Override
	public void processRecords(IndexedList records) throws IOException, SizeException, StatusException {
		this.records = records;
		readEntries();
		for (int i = 0; i < records.size(); i++) {
			SequenceReader record = records.get(i);
			byte[] b = residues.get(String.valueOf(record.getName()));
			if (b == null && names.size() == 1)
				b = residues.get(names.get(0));
			if (b != null)
				give(record, b);
			else
				logMessage(record.getName(), null);
		}
	}

	/** The entries, each as its name and residues. */
	public List<Record2> readRecords() throws IOException, SizeException, StatusException {
		readEntries();
		List<Record2> list = new ArrayList<Record2>(names.size());
		for (String name : names)
			list.add(new ByteRecord(name, residues.get(name)));
		return list;
	}

	public List<Record2> readAll() throws IOException, SizeException, StatusException {
		return readRecords();
	}

	public List<Record2> read() throws IOException, SizeException, StatusException {
		return readRecords();
	}

	private void readEntries() throws IOException, SizeException, StatusException {
		checkCapacity();
		names.clear();
		residues.clear();
		open();
		try {
			String name = null;
			ByteArrayOutputStream bases = new ByteArrayOutputStream();
			for (String line = readNextLine(); line != null; line = readNextLine()) {
				if (line.startsWith(">")) {
					store(name, bases);
					StringTokenizer st = new StringTokenizer(line.substring(1));
					name = st.hasMoreTokens() ? st.nextToken() : "";
					bases.reset();
				} else {
					StringTokenizer st = new StringTokenizer(line);
					while (st.hasMoreTokens())
						addToken(bases, st.nextToken());
				}
				updateProgress();
			}
			store(name == null ? fileName : name, bases);
		} finally {
			closeReader();
		}
	}

	/** Adds one token of an entry's body to its bytes. */
	protected void addToken(ByteArrayOutputStream bases, String token) throws IOException {
		bases.write(token.getBytes());
	}

	/** Gives a record the bytes of its entry. */
	protected void give(SequenceReader record, byte[] b) {
		record.appendBytes(b);
	}

	private void store(String name, ByteArrayOutputStream bases) {
		if (name == null || bases.size() == 0)
			return;
		names.add(name);
		residues.put(name, bases.toByteArray());
	}

	@Override
	protected int getWorkUnits() {
		return 3;
	}
}
