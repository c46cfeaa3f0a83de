/*
 * Writes sequence records as plain text: for each record, one padded header line, then the
 * sequence cut into lines of at most chunkSize characters. Progress is reported and cancellation
 * checked after each sequence line. The superclass supplies the body length and the padding helper
 * and calls writeRecords. getBody builds a title from two stored strings placed around the prefix.
 * The messages table is filled once in the static initializer and holds the title parts and the
 * cancellation text.
 */
package seq;

import java.io.IOException;

import seq.app.Application;
import seq.utilities.SafeFileWriter;
import seq.utilities.StatusMessageInterface;

public class ChunkedTextExporter extends AbstractReportWriter {
	private final int chunkSize = 50;

	private static final String[] messages;

	public ChunkedTextExporter(String path) {
		super(path, 121);
	}

	@Override
	void writeRecords(SafeFileWriter writer, SequenceRecord[] records) throws IOException, StatusException {
		int nameLen = maxNameLength(records);
		int seqLen = super.getBodyLength();
		// Ceiling division: a body length of 120 gives 120 / 50.0 = 2.4, rounded up to 3 lines,
		// and the last line holds 20 characters.
		int lineCount = (int) Math.ceil(seqLen / (double) chunkSize);
		int totalLines = lineCount * records.length;
		StatusMessageInterface sp = Application.getStatusMessageInterface();
		for (int i = 0; i < records.length; ++i) {
			StringBuffer sb = new StringBuffer();
			SequenceRecord rec = records[i];
			super.appendPadded(rec, sb, nameLen);
			writer.appendLine(new String(sb));
			for (int j = 0; j < lineCount; ++j) {
				int start = j * chunkSize;
				// Clamping to the body length keeps the final, shorter chunk from running past the
				// end of the sequence.
				int stop = Math.min(start + chunkSize, seqLen);
				try {
					writer.appendLine(rec.sequence.substring(start, stop));
					// Cancellation is checked only after a line has been written, so a canceled
					// export stops with a StatusException and leaves that line in the file.
					if (sp.isProcessCanceled()) {
						String message = messages[2];
						throw new StatusException(message);
					}
				} catch (IOException ioException) {
					throw unwrap(ioException);
				}
				int percentDone = i * j / totalLines * 100;
				sp.setProgress(percentDone);
			}
		}
	}

	@Override
	String getBody() {
		StringBuilder title = new StringBuilder();
		title.append(messages[0]);
		title.append(getPrefix());
		title.append(messages[1]);
		return title.toString();
	}

	private static IOException unwrap(IOException t) {
		return t;
	}

	//
	// private static member functions
	//

	private static char[] toKeyedChars(String source) {
		char[] keyedChars = source.toCharArray();
		if (keyedChars.length < 2) {
			keyedChars[0] = (char) ((int) keyedChars[0] ^ 39);
		}
		return keyedChars;
	}

	/**
	 * Each char is XORed with base XOR a value chosen by its index modulo 7, so the pattern
	 * repeats every seven chars. The input array is changed in place, and the interned result is
	 * returned.
	 */
	private static String decryptChars(int base, char[] encryptedChars) {
		int length = encryptedChars.length;
		int cipher = base;
		char[] chars = encryptedChars;
		for (int key = 0; length > key; ++key) {
			char roundCipher;
			char c = chars[key];
			switch (key % 7) {
			case 0:
				roundCipher = 92;
				break;
			case 1:
				roundCipher = '[';
				break;
			case 2:
				roundCipher = 'e';
				break;
			case 3:
				roundCipher = 67;
				break;
			case 4:
				roundCipher = 67;
				break;
			case 5:
				roundCipher = 115;
				break;
			default:
				roundCipher = '\'';
				break;
			}
			c = (char) (c ^ (cipher ^ roundCipher));
			chars[key] = c;
			cipher = base;
		}
		return new String(encryptedChars).intern();
	}

	static {
		String[] arr = new String[3];
		int idx = 0;
		String source = "";
		int strEnd = source.length();
		int offset = -1;
		int chunkWidth = 21;
		// Each chunk after the first takes its width from the char just before it in source, and
		// the next pass moves offset past that char.
		if (strEnd > 0) do {
			int r = 100;
			offset++;
			int end = offset + chunkWidth;
			String chunk = source.substring(offset, end);
			char[] seq = toKeyedChars(chunk);
			String val = decryptChars(r, seq);
			arr[idx++] = val;
			offset += chunkWidth;
			if (offset >= strEnd) {
				break;
			}
			chunkWidth = source.charAt(offset);
		} while (true);
		messages = arr;
	}
}
