package seq;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import seq.utilities.SizeException;

/**
 * A trace file: the probe opens it and tells its format by its first bytes; the reader of that format
 * (a subclass made from the probe) reads the header and the data and gives each record the traces and the
 * positions of the bases.
 */
public class FormatProbe extends RecordReader {

	private static final String SECTIONED = "ABIF";
	private static final String PLAIN = ".scf";

	private LinkTable source;
	private InputStream input;
	private DataInputStream dataStream;
	private long size;
	private int traceLength;
	private int baseCount;
	private String displayName;
	private String magic = "";
	private boolean valid;

	int position;
	int blockSize;
	byte[] bases;
	boolean hasOptionalData;
	int[] basePositions;
	int maxValue;
	short[] traceA;
	short[] traceC;
	short[] traceG;
	short[] traceT;
	byte[] info;

	FormatProbe() {
	}

	// a reader of the file the probe has opened, which carries on from where the probe is
	FormatProbe(FormatProbe probe) {
		fileName = probe.getFileName();
		setSource(probe.getSource());
		setInput(probe.getInput());
		setSize(probe.getSize());
		setDataStream(probe.getDataStream());
		position = probe.getPosition();
		setDisplayName(probe.getFileName());
		valid = probe.isValid();
		reset();
	}

	public FormatProbe(String folder, String filename) throws SizeException {
		directory = folder;
		fileName = filename;
		displayName = filename;
		File file = new File(folder, filename);
		if (!file.isFile())
			return;
		checkCapacity();
		size = file.length();
		try {
			reset();
			if (dataStream == null)
				return;
			byte[] head = new byte[4];
			dataStream.readFully(head);
			advance(4);
			magic = new String(head, "ISO-8859-1");
			valid = true;
		} catch (IOException e) {
			closeStream();
		}
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isSectioned() {
		return valid && magic.equals(SECTIONED);
	}

	public boolean isPlainRecord() {
		return valid && magic.equals(PLAIN);
	}

	/** A table of numbers in text form: the file starts with a digit or white space. */
	public boolean isTabular() {
		if (!valid || isSectioned() || isPlainRecord())
			return false;
		char c = magic.charAt(0);
		return Character.isDigit(c) || Character.isWhitespace(c);
	}

	// *** the stream

	/** Opens the file again at its start. */
	void reset() {
		closeStream();
		try {
			input = new FileInputStream(new File(directory, fileName));
		} catch (IOException e) {
			logMessage(fileName, e.getMessage());
			return;
		}
		dataStream = new DataInputStream(new BufferedInputStream(input));
		position = 0;
	}

	/** Moves the stream to the given offset of the file. */
	void seek(int offset) {
		try {
			if (offset < position)
				reset();
			if (dataStream == null)
				return;
			long skip = offset - position;
			while (skip > 0) {
				long n = dataStream.skip(skip);
				if (n <= 0)
					break;
				skip -= n;
			}
			position = offset - (int) skip;
		} catch (IOException e) {
			logMessage(fileName, e.getMessage());
		}
	}

	/** Counts n bytes that were read from the stream directly. */
	void advance(int n) {
		position += n;
	}

	void closeStream() {
		try {
			if (dataStream != null)
				dataStream.close();
			else if (input != null)
				input.close();
		} catch (IOException e) {
			logMessage(fileName, e.getMessage());
		}
		dataStream = null;
		input = null;
	}

	// *** what the reader of a format reads

	void readHeader() throws IOException {
	}

	void readData() throws IOException {
	}

	/** Extra data of the file, if the format has any. */
	protected byte[] getData() {
		return null;
	}

	boolean hasTable() {
		return false;
	}

	TraceNode getTable() {
		return null;
	}

	@Override
	public void process() throws IOException, SizeException, StatusException {
		processRecords(records);
	}

	/** Reads the file and gives each record its traces and base positions. */
	@Override
	public void processRecords(IndexedList records) throws IOException, SizeException, StatusException {
		this.records = records;
		if (!valid)
			return;
		try {
			readHeader();
			readData();
		} finally {
			closeStream();
		}
		for (int i = 0; i < records.size(); i++) {
			SequenceReader record = records.get(i);
			if (hasTable())
				record.setCodec(getTable());
			else if (traceA != null && traceC != null && traceG != null && traceT != null)
				record.initCodec(new short[][] { traceA, traceC, traceG, traceT });
			if (basePositions != null)
				record.setSamples(basePositions);
		}
	}

	@Override
	protected int getWorkUnits() {
		return 3;
	}

	// *** accessors the readers copy from the probe

	@Override
	public LinkTable getSource() {
		return source;
	}

	void setSource(LinkTable source) {
		this.source = source;
	}

	InputStream getInput() {
		return input;
	}

	void setInput(InputStream input) {
		this.input = input;
	}

	DataInputStream getDataStream() {
		return dataStream;
	}

	void setDataStream(DataInputStream dataStream) {
		this.dataStream = dataStream;
	}

	long getSize() {
		return size;
	}

	void setSize(long size) {
		this.size = size;
	}

	int getPosition() {
		return position;
	}

	int getTraceLength() {
		return traceLength;
	}

	void setTraceLength(int traceLength) {
		this.traceLength = traceLength;
	}

	int getBaseCount() {
		return baseCount;
	}

	void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
	}

	/** The path of the file, so that a reader made from the probe finds it without the folder. */
	String getFileName() {
		return directory == null ? fileName : new File(directory, fileName).getPath();
	}

	String getDisplayName() {
		return displayName;
	}

	void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
