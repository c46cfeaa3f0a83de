package seq;

import java.io.File;
import java.io.IOException;

import seq.utilities.SafeFileWriter;

/**
 * Base of the writers that write the documents as text lines to one file:
 * the file is opened by the first document and closed when the output is
 * finished. Gives the writers the data of the current document.
 */
public abstract class FileStore2 extends SequenceWriter {

	/** The file being written; null while none is open. */
	SafeFileWriter output;
	private Sequence current;

	public FileStore2(String name) {
		outputName = name;
	}

	// the documents are written as they are, not as open
	@Override
	boolean isOpen() {
		return false;
	}

	@Override
	boolean isReady() {
		return true;
	}

	@Override
	boolean isActive() {
		return true;
	}

	@Override
	void writeDocument(DataWriter dw, String outputName) throws IOException {
		current = dw.getEntry(0).getSequence();
		if (output == null)
			output = new SafeFileWriter(this.outputName, outputName, false);
	}

	@Override
	void writeSection(int sectionCode, String sectionKey) throws IOException {
		output.writeLine(sectionKey);
	}

	@Override
	void finishOutput(String outputName) throws IOException {
		if (output != null) {
			output.close();
			output = null;
		}
		current = null;
	}

	// *** the current document

	String getName() {
		return getSessionName();
	}

	String getBaseName() {
		return getSessionName();
	}

	/** The name the document is written under. */
	String defaultText() {
		return getSessionName();
	}

	/** The name the document is written under when documents go by their labels. */
	String alternateText() {
		return getSessionLabel();
	}

	byte[] getRawBytes() {
		return getSessionBytes();
	}

	byte[] getBytes() {
		return getSessionBytes();
	}

	/** The bytes as the document shows them (open or closed). */
	byte[] getOptionBytes() {
		return getBytesForMode();
	}

	int getOptionLength() {
		return getOptionBytes().length;
	}

	char[] getSequence() {
		return getCharsForMode();
	}

	/** The offset of the document's first residue. */
	int getStartOffset() {
		return current == null ? 0 : current.getStartOffset();
	}
}
