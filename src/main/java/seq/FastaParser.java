package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.MemoryGuard;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

/**
 * FASTA format parser.
 */
public class FastaParser extends FileSizeCheck {
	/**
	 * Registry for parsed record nodes.
	 */
	private NodeRegistry document;

	/**
	 * Text reader for input.
	 */
	private BufferedReader reader;

	/**
	 * Buffered current line.
	 */
	private String currentLine;

	/**
	 * Source file reference.
	 */
	private File file;

	/**
	 * Shared memory guard instance.
	 */
	private MemoryGuard config = MemoryGuard.getInstance();

	/**
	 * UI message sink.
	 */
	private StatusMessageInterface statusMessages;

	/**
	 * Collected error messages.
	 */
	private MessageCollector errorLog;

	/**
	 * Debug flag.
	 */
	private boolean debug = false;
	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		int count = 0;
		String source = "";
		int length = ""
				.length();
		char segmentLength = '\u0017';
		int position = -1;
		if (length > 0) outer:
		while (true) {
			int key = 103;
			position++;
			String segment = source.substring(position, position + segmentLength);
			int state = -1;
			while (true) {
				String value = decrypt(key, toChars(segment));
				switch (state) {
					case 0:
						decoded[count++] = value;
						if ((position += segmentLength) < length) {
							segmentLength = source.charAt(position);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((position += segmentLength) < length) {
							segmentLength = source.charAt(position);
							continue outer;
						}
						source = "";
						length = "".length();
						segmentLength = '\u000b';
						position = -1;
						break;
				}
				key = 22;
				position++;
				segment = source.substring(position, position + segmentLength);
				state = 0;
			}
		}
		strings = decoded;
	}

	/**
	 * Constructs parser for a FASTA file.
	 *
	 * @param file FASTA input file
	 */
	public FastaParser(File file) {
		this.file = file;
		this.fileName = file.getName();
		this.directory = file.getParent();
		this.statusMessages = Application.getStatusMessageInterface();
		this.errorLog = new MessageCollector();

	}

	/**
	 * Returns parsed record registry.
	 *
	 * @return document registry
	 */
	public NodeRegistry getDocument() {
		return document;
	}

	/**
	 * Parses entire FASTA file.
	 *
	 * @throws SizeException  if the file size check fails
	 * @throws IOException    if read error
	 * @throws AppIOException if a record does not start with a header line
	 */
	public void load() throws SizeException, IOException, AppIOException {
		try {
			checkCapacity();
			openReader();

			document = new NodeRegistry();
			document.setName(strings[7]);

			ExtendedRecord root = parseDocument();

			document.addTree(root);
		} finally {
			closeReader();
		}
	}

	/**
	 * Opens FASTA reader.
	 *
	 * @throws FileNotFoundException if file not found
	 */
	private void openReader() throws FileNotFoundException {
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			throw new FileNotFoundException(strings[5] + fileName + "");
		}
	}

	/**
	 * Parses all records in document.
	 *
	 * @return root record
	 * @throws IOException if read error
	 */
	private ExtendedRecord parseDocument() throws IOException, AppIOException {

		if (debug)
			System.err.println(strings[2]);

		ExtendedRecord records = new ExtendedRecord();

		readRecords(records);

		AlignmentExporter.applyIndexes(records, AlignmentExporter.buildIndexes(records.getChildren()));

		statusMessages.setStatusText("");

		return records;
	}

	/**
	 * Reads all records from file.
	 *
	 * @param records root record
	 * @throws IOException if read error
	 */
	private void readRecords(ExtendedRecord records) throws IOException, AppIOException {

		if (debug)
			System.err.println(strings[1]);

		skipBlankLines();

		while (currentLine != null) {

			SequenceReader record = readRecord();

			ExtendedRecord parent = records;
			parent.addChild(record);
		}

		records.setIndex2(records.getChildren().countLeaves());
	}

	/**
	 * Reads a single FASTA record.
	 *
	 * @return parsed record
	 * @throws IOException if read error
	 */
	private SequenceReader readRecord() throws IOException, AppIOException {

		if (debug)
			System.err.println(strings[12]);

		currentLine = currentLine.trim();

		boolean headerLine = isHeaderLine();

		if (!headerLine) {
			throw new AppIOException(strings[0] + fileName + strings[10] + currentLine);
		}

		SequenceReader record = new SequenceReader();

		String headerText = stripHeaderMarker();

		record.setName(headerText);

		if (debug)
			System.err.println(strings[9] + record.getName());

		readSequence(record);

		return record;
	}

	/**
	 * Checks whether current line is a record header.
	 *
	 * @return true if header line
	 */
	private boolean isHeaderLine() {
		return currentLine != null && currentLine.startsWith("");
	}

	/**
	 * Reads sequence data for record.
	 *
	 * @param record record to populate
	 * @throws IOException if read error
	 */
	private void readSequence(SequenceReader record) throws IOException {
		this.skipBlankLines();

		StringBuffer seq = new StringBuffer(1000);

		while (this.currentLine != null && this.currentLine.length() > 0 && !isHeaderLine()) {

			String trimmed = this.currentLine.trim();
			seq.append(trimmed);

			this.skipBlankLines();
		}

		int start = 0;

		while (start < seq.length() && NucleotideUtils.isGap(seq.charAt(start))) {
			start++;
		}

		int end = seq.length() - 1;

		while (end > start && NucleotideUtils.isGap(seq.charAt(end))) {
			end--;
		}

		int removed = seq.length() - 1 - end;

		String buffer = seq.substring(start, end + 1);

		record.setStart(start + 1);

		record.setSequence(buffer.getBytes());

		if (debug)
			System.err.println(strings[6] + record.getName() + strings[13] + start + strings[4] + buffer.length() + strings[3] + removed);

		if (debug)
			System.err.println("" + buffer + "");
	}

	/**
	 * Skips blank lines in input.
	 *
	 * @throws IOException if read error
	 */
	private void skipBlankLines() throws IOException {
		currentLine = "";

		while (currentLine != null && currentLine.trim().length() == 0) {
			currentLine = reader.readLine();
		}
	}

	/**
	 * Strips record header marker.
	 *
	 * @return header text
	 */
	private String stripHeaderMarker() {
		currentLine = currentLine.substring(1);
		return currentLine;
	}

	/**
	 * Closes the reader and records a message if closing fails.
	 */
	private void closeReader() {
		try {
			if (reader != null) {

				reader.close();
				reader = null;
			}
		} catch (IOException e) {
			errorLog.addMessage(document.getName(), strings[11] + fileName + strings[8]);

		}
	}

	@Override
	protected int getWorkUnits() {
		return 4;
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	private static String decrypt(int key, char[] enc) {
		for (int i = 0, n = enc.length; i < n; i++) {
			enc[i] ^= (char) (key ^ switch (i % 7) {
				case 0 -> 'r';
				case 1 -> '#';
				case 2 -> 'P';
				case 3 -> 0x1c;
				case 4 -> 'w';
				case 5 -> '\n';
				default -> '-';
			});
		}
		return new String(enc).intern();
	}
}
