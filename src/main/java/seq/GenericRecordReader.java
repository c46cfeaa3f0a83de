package seq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads a file of values per base: entries headed by a line starting with '>' and the entry's name, followed
 * by the values as whole numbers separated by white space (such as qualities). Each record gets the values of
 * the entry of its name, or of the only entry.
 */
public class GenericRecordReader extends FastaReader {

	public GenericRecordReader(String folder, String filename) {
		super(folder, filename);
	}

	@Override
	protected void addToken(ByteArrayOutputStream bases, String token) throws IOException {
		try {
			bases.write((byte) Integer.parseInt(token));
		} catch (NumberFormatException e) {
			throw new IOException(e.getMessage() + " " + fileName);
		}
	}

	@Override
	protected void give(SequenceReader record, byte[] b) {
		record.setRawBytes(b);
	}
}
