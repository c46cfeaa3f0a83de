package seq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * <p>
 * EmblParser reads and parses Embl-styled sequence records and adds each entry
 * to the record list.
 * </p>
 */
public class EmblParser extends RecordReader {

	SequenceReader entry;

	private final boolean verbose = false;

	protected static final int continuationOffset;
	private static String lineSeparator;

	private boolean inSequence = false;

	private List<String> pendingLines; // lines to be parsed

	private static final String[] labels;

	static {
		String[] array = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\f';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 100;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String decoded = decode(key, seedChars(chunk));
				switch (pass) {
				case 0:
					array[count++] = decoded;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					array[count++] = decoded;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					// Second block of encoded labels
					data = "";
					dataLength = data.length();
					chunkLength = '\t';
					pos = -1;
					break;
				}
				key = 64;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		labels = array;
		continuationOffset = labels[1] == null ? 0 : labels[1].trim().length();
		lineSeparator = labels[6] == null ? null : System.getProperty(labels[6]);
	}

	// Set up data source
	public EmblParser(String dbName, String source) {
		this.directory = dbName;
		this.fileName = source;
	}

	/**
	 * <p>
	 * Does all of the work of parsing, etc.
	 * </p>
	 * 
	 * @exception IOException
	 * @exception SizeException
	 */
	@Override
	public void processRecords(IndexedList stash) throws IOException, SizeException {
		this.records = stash;
		this.process();
	}

	@Override
	public void process() throws IOException, SizeException {
		try {
			this.checkCapacity();
			this.open();
			this.readEntry();
		} finally {
			this.closeReader();
		}
	}

	// Top level loop for reading entries
	private void readEntry() throws IOException {
		String line = reader.readLine();
		boolean success = false;

		while (line != null) {

			// New entry gets new data structure
			if (line.startsWith(labels[15])
					|| line.startsWith(labels[15].toLowerCase())) {
				success = true;
				parseIdLine(line);

				line = reader.readLine();

				// Keep track of data as we process it
				inSequence = false;
				pendingLines = new ArrayList<>();
			} else if (line.startsWith(labels[11]) || line.startsWith(labels[11].toLowerCase())) {
				// End of the entry's text; the sequence data follows
				success = false;
				readSequence();
				line = reader.readLine();

				if (pendingLines.size() > 0) {
					entry.putAttribute(labels[19], pendingLines);
					entry.getFeatures().addTag(labels[12]);
				}

				if (this.accept(entry)) {
					records.add(entry);
				}
			} else if (line.startsWith(labels[16]) || line.startsWith(labels[16].toLowerCase())) {
				line = readContinuation();
				success = false;
			} else if (this.isSkipped(line)) {
				line = seekLine(line);
			} else {
				if (success) {
					pendingLines.add(line);
				}

				line = reader.readLine();
			}
		}
	}

	// Read, clean up subsequent lines in "new-style" data entries
	private String readContinuation() throws IOException {
		String line = reader.readLine();
		ContinuationReader cont = new ContinuationReader(reader, this.getLog(),
				entry, false);

		while (line != null && !isUnindented(line)) {
			if (line.startsWith(labels[5])
					|| line.startsWith(labels[5].toLowerCase())) {
				line = cont.parseTagged(line);
			} else if (line.startsWith(labels[14])
					|| line.toLowerCase().startsWith(labels[14])) {
				line = cont.parseNested(line);
			} else {
				line = cont.parseLine(line);
			}
		}

		return line;
	}

	// Check for lack of indentation indicating new datatype
	private boolean isUnindented(String line) {
		if (line == null || line.length() < 1) {
			return false;
		}

		String test = line.substring(0, 1);

		if (test.equals(test.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Parsing of the ID line, which is the line at the beginning of an entry
	 */
	private void parseIdLine(String line) {
		String id;

		if (line.length() < 79) {
			id = extractId(line);
		} else {
			id = line.substring(12, 28).trim();
		}

		entry = records.getByKey(id);

		if (entry == null) {
			entry = new SequenceReader();
			entry.setId(id);
		}

		if (line.length() >= 79) {
			entry.putAttribute(labels[0], line.substring(44, 47)
					.trim());
			entry.putAttribute(labels[10], line.substring(47, 54)
					.trim());

			String dateStr = line.substring(55, 63).trim();
			entry.putAttribute(labels[8], dateStr);

			entry.putAttribute(labels[20], line.substring(64, 67)
					.trim());
			entry.putAttribute(labels[13], line.substring(68, 79)
					.trim());

			entry.getFeatures().addTag(labels[12]);
		}
	}

	String extractId(String line) {

		line = line.substring(labels[15].length());
		line = line.trim();

		// Gets terminal space or tab; if neither one, ID field ends
		// with the line.

		int terminus = line.indexOf(" ");

		if (terminus == -1) {
			terminus = line.indexOf("\t");

			if (terminus == -1) {
				terminus = line.length();
			}
		}

		line = line.substring(0, terminus).trim();
		return (line);
	}

	private boolean isSkipped(String line) {

		if (line.startsWith(labels[1]) || line.startsWith(labels[1].toLowerCase())) {
			return true;
		}

		return false;
	}

	// Collects free form lines until the next unindented tag
	private String seekLine(String line) throws IOException {
		while (line != null) {
			if (!isSkipped(line) && isUnindented(line)) {
				return line;
			} else if (!inSequence) { // Free form stuff
				addLine(line);
				line = reader.readLine();
			} else {
				line = reader.readLine();
			}
		}

		return line;
	}

	// Gets description elements, sequence data, etc.
	private void addLine(String line) {
		pendingLines.add(line);
		line = (isUnindented(line)) ? line.substring(continuationOffset)
				.trim() : line.trim();

		if (line.startsWith(labels[7])) {
			addDescription(line);
		} else if (line.startsWith(labels[2])) {
			inSequence = true;
		}

		if (inSequence || line.length() < 1) {
			return;
		}

		// Append to the description field
		String description = entry.getDescription();

		if (description != null && description.length() > 0) {
			line = description + lineSeparator + line;
		}

		entry.setDescription(line);
	}

	private void addDescription(String line) {
		int j = line.indexOf(labels[7])
				+ labels[7].length();

		if (j + "".length() >= line.length()) {
			return;
		}

		line = line.substring(j);

		if (line.endsWith("")) {
			line = line.substring(0, line
					.length()
					- ("").length());
		}

		if (line.trim().length() > 0) {
			entry.appendDescription(line);
		}
	}

	/*
	 * Shifts from parsing text lines to parsing sequence data and parses it;
	 * assumes that sequence data is the last element of the entry
	 */
	private void readSequence() throws IOException {
		StringBuffer buffer = new StringBuffer(5000); // initial capacity
		String line = reader.readLine();

		if (line == null) {
			reader.close();
			return;
		}

		// Read in line by line, then test and add
		while (line != null && !line.trim().equals(labels[4])) {
			for (int j = 0; j < line.length(); j++) {

				if (NucleotideUtils.isIupac(line.charAt(j))) {
					buffer.append(line.charAt(j));
				}
			}

			line = reader.readLine();
		}

		String sequence = buffer.toString();

		if (line == null && buffer.length() == 0) {
			throw new IOException(labels[9]
					+ fileName + labels[17]
					+ entry.getId()
					+ labels[21]);
		} else if (line == null) {
			String id = entry.getId();
			logMessage(id, labels[3]
					+ entry.getId() + labels[18]);
		}

		if (entry.hasBytes()) {
			return;
		}

		if (entry.isReversed()) {
			sequence = complementReverse(sequence);
		}

		entry.setSequenceBytes(sequence.getBytes());
	}

	@Override
	protected int getWorkUnits() {
		return 3;
	}

	private static char[] seedChars(String xref) {
		char[] chars =
			xref.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 52);
		}

		return chars;
	}

	private static String decode(int key, char[] chars) {

		for (int i0 = 0, m = key; i0 < chars.length; i0++) {
			switch (i0 % 7) {
			case 0:
				chars[i0] = (char) (chars[i0] ^ m ^ 44);
				break;
			case 1:
				chars[i0] = (char) (chars[i0] ^ m ^ 46);
				break;
			case 2:
				chars[i0] = (char) (chars[i0] ^ m ^ 3);
				break;
			case 3:
				chars[i0] = (char) (chars[i0] ^ m ^ 31);
				break;
			case 4:
				chars[i0] = (char) (chars[i0] ^ m ^ 80);
				break;
			case 5:
				chars[i0] = (char) (chars[i0] ^ m ^ 9);
				break;
			case 6:
				chars[i0] = (char) (chars[i0] ^ m ^ 52);
				break;
			}
		}

		String val = new String(chars);

		return val.intern();
	}

}
