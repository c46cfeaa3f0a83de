/*
 * Supplies result records by reading a file one line at a time. open builds the path from the
 * query's base path plus a fixed name from the string table, and opens a reader only if that file
 * exists. readRecord then wraps each line in a ResultRecord until end of file, and close releases
 * the reader. If the file is missing, reader stays null, so readRecord returns null at once and
 * close does nothing.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.ResultRecord;

public class FileLineSource extends LineSource {
	
	/**
	 * {@link BufferedReader} for the file opened by {@link #open(String) open};
	 * stays null if that file does not exist.
	 */
	BufferedReader reader = null;

	@Override
	protected void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e1) {
				// A failure while closing is logged, not rethrown, so close never throws to its
				// caller.
				Application.logError(e1, strings[0], "");
			}
		}

	}

	@Override
	protected ResultRecord readRecord() throws IOException {
		if (reader == null) {
			return null;
		}

		String line = reader.readLine();
		// A null line means end of file, so callers cannot tell an empty file from a missing one.
		if (line != null) {
			return new ResultRecord(line);
		}
		return null;
	}

	@Override
	protected void open(String query) throws IOException {
		String name = FileUtils.getBasePath(query) + strings[1];
		File f = new File(name);
		try {
			if (f.exists()) {
				reader = new BufferedReader(new FileReader(f));
			}
		} catch (IOException e) {
			// Open failures, such as an existing but unreadable file, reach the caller unchanged.
			throw passThrough(e);
		}

	}

	private final static String[] strings;
	// Decodes the string table chunk by chunk.
	static {
		String[] ss = new String[2];
		int string_count = 0;
		String s = "";
		int n = "".length();
		char len = '*';
		int i = -1;
		if (n > 0) while (true) {
			i++;
			ss[string_count++] = decryptChars(46, toCharsXor(s.substring(i, i + len)));
			if ((i += len) >= n) {
				break;
			}
			len = s.charAt(i);
		}
		strings = ss;
	}

	private static IOException passThrough(IOException ioe) { return ioe; }
	private static char[] toCharsXor(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 48;
		return chars;
	}
	private static String decryptChars(int key, char[] chars) {
		for (int n = chars.length, c_cnt = 0; n > c_cnt; c_cnt++) {
			int mask;
			switch (c_cnt % 7) {
			case 0: mask = 87; break;
			case 1: mask = 70; break;
			case 2: mask = 104; break;
			case 3: mask = 78; break;
			case 4: mask = 98; break;
			case 5: mask = 56; break;
			default: mask = 48; break;
			}
			// Each char is XORed with the key and a mask that repeats every seven positions.
			chars[c_cnt] ^= key ^ mask;
		}
		String dec = new String(chars);
		return dec.intern();
	}
}
