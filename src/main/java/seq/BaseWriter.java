package seq;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the writers of binary trace files: the called bases (symbols) with their
 * values, the four trace coordinates of each point, and the label and tail bytes.
 * Also the base of the writers of the database's log: the file they append
 * to, what was written and whether a close waits for a write to end.
 */
public abstract class BaseWriter {
	/** The names of the log's write modes, by their number. */
	static final String[] modeNames = { "TEXT", "BINARY", "COMPRESSED" };

	private static MenuAction[] actions;

	protected byte[] symbols;
	protected int[] symbolValues;
	protected boolean symbolValuesEnabled;
	protected int[] recordOffsets;
	protected short[] x1;
	protected short[] y1;
	protected short[] x2;
	protected short[] y2;
	protected byte[] groupBytes;
	protected byte[] tailBytes;
	protected DataOutputStream out;

	protected AppConfig config;
	protected String fileName;
	protected OutputStream output;
	protected boolean trim;
	protected boolean reduceDecimals;
	protected boolean includeCached;
	protected CallContext lastContext;
	protected SequenceTag currentTag;
	protected int recordCount;
	protected long bytesWritten;
	protected int depth;
	protected volatile boolean writing;
	protected volatile boolean released;
	protected volatile boolean closePending;

	protected BaseWriter() {
	}

	/** A log writer appending to the named file. */
	protected BaseWriter(AppConfig config, String fileName, boolean trim, boolean reduceDecimals,
			boolean includeCached) throws AppException2 {
		this.config = config;
		this.fileName = fileName;
		this.trim = trim;
		this.reduceDecimals = reduceDecimals;
		this.includeCached = includeCached;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName, true)));
		} catch (IOException e) {
			throw new AppException2(e, fileName, 0);
		}
		output = out;
	}

	/** Writes the file path + extension; only the trace writers have one to write. */
	public void writeFile(String path, String extension) throws IOException {
		throw new IOException(path + extension);
	}

	protected void openOutput(String fileName) throws IOException {
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
	}

	protected void closeOutput() throws IOException {
		if (out != null) {
			out.close();
			out = null;
		}
	}

	/**
	 * Closes the log: at once, or when the write under way ends (a later
	 * finish() from the writer closes it then).
	 */
	public synchronized void finish() {
		if (writing) {
			closePending = true;
			return;
		}
		closePending = false;
		try {
			if (out != null)
				out.flush();
		} catch (IOException e) {
			// the log is closed either way
		} finally {
			try {
				closeOutput();
			} catch (IOException e) {
				// the log is closed either way
			}
		}
		output = null;
	}

	/** Flag holder: null on the normal path. */
	public static MenuAction[] getActions() {
		return actions;
	}

	public static void setActions(MenuAction[] value) {
		actions = value;
	}
}
