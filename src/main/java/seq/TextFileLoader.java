/*
 * Reads one plain text file into a single SequenceReader, keeping only the characters
 * NucleotideUtils.isIupac accepts from every line. The reader is named after the file, or after a
 * marker string when isSpecial is true. It is added to records before its content is read, and the
 * file reader is closed in a finally block whatever happens.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * Loader for plain text files.
 */
public class TextFileLoader extends RecordReader {
	private SequenceReader sequence;
	private String line = "";
	private boolean started = false;
	TextFileLoader(final String filePath, final String fileName) {
		this.directory = filePath;
		this.fileName = fileName;
	}
	@Override
	public void processRecords(IndexedList records) throws IOException, SizeException {
		// records must be set here, because load adds to it and process() calls load without
		// setting it.
		this.records = records;
		started = true;
		process();
	}
	@Override
	public void process() throws IOException, SizeException {
		load();
	}
	private void load() throws FileNotFoundException, IOException, SizeException {
		try {
			try {
				open();
				checkCapacity();
				sequence = new SequenceReader();
				if (!isSpecial())
					sequence.setName(fileName);
				else
					sequence.setName(marker);
			} catch (FileNotFoundException e) {
				throw e;
			}
			// The sequence is added before reading starts, so it is already in records if
			// readContent throws.
			records.add(sequence);
			readContent();
		} finally {
			closeReader();
		}
	}
	private void readContent() throws IOException {
		StringBuffer sb = new StringBuffer();
		line = reader.readLine();
		try {
			while (line != null) {
				// readLine drops line endings, so all lines are joined; for "ac-gt" only the
				// characters isIupac accepts are kept.
				appendValidChars(sb, line);
				line = reader.readLine();
			}
		} catch (IOException e) {
			throw e;
		}
		// getBytes uses the platform default charset.
		sequence.setData((new String(sb)).getBytes());
	}
	private void appendValidChars(StringBuffer sb, final String line) {
		for (int i = 0, n = line.length(); i < n; i++) {
			char c = line.charAt(i);
			if (NucleotideUtils.isIupac(c))
				sb.append(c);
		}
	}
	@Override
	protected int getWorkUnits() {
		return 4;
	}
    private static final String marker;
	static {
    	String s0 = "";
    	// The marker is computed once, when the class is loaded.
    	marker = decrypt(98, toXorChars17(s0));
	}

	private static char[] toXorChars17(final String s) {
		char[] a = s.toCharArray();
		// A single-character input is first XORed with 53 before decrypt.
		if (a.length == 1)
			a[0] ^= 53;
		return a;
	}

	private static String decrypt(int k, final char[] a) {
		for (int i = 0, n = a.length; i < n; i++)
			a[i] ^= k ^ (i % 7 == 0 ? 30 : i % 7 == 1 ? 14 : i % 7 == 2 ? 50 : i % 7 == 3 ? 8 : i % 7 == 4 ? 7 : i % 7 == 5 ? 95 : 53);
		return new String(a).intern();
	}
}
