/*
 * Loads a settings file from a folder derived from the user home directory, reads the number
 * written after a delimiter, and rewrites the file with that number replaced by getLastEnd().
 * prepare() calls readFile() and then parseContent(), which stores the number in the lastEnd,
 * savedEnd and pendingEnd state and sets the inherited ready and finished flags. writeTo() reads
 * the file again and splices in the current value. All file names, keys and messages come from the
 * strings table built once in the static block.
 */
package seq.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import seq.app.Application;

public class SettingsFile extends FileSaveTask {

	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[12];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u001e';
		int pos = -1;
		// Each chunk's length is held in the character just before it; the first chunk is decoded
		// with key 74 and any second chunk with key 37, and each result fills the next slot of
		// decoded.
		if (length > 0) outer: while (true) {
			int key = 74;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (phase) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				key = 37;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
		strings = decoded;
	}

	private final String fileName = strings[2];

	private final String delimiter = strings[8];

	@Override
	String getFilePath() {
		String userHome = System.getProperty(strings[10]) + File.separator;
		String path;
		// If the home path already ends with this suffix, it is cut back at its last
		// separator-marker occurrence; otherwise a subfolder is appended.
		if (userHome.endsWith(strings[11] + strings[7]))
			path = userHome.substring(0, userHome.lastIndexOf(strings[7]));
		else
			path = new File(userHome, strings[5]).getPath();
		return FileUtils.normalizePath(path) + strings[3];
	}

	@Override
	String getFileName() {
		return fileName;
	}

	@Override
	void writeTo(SafeFileWriter writer) throws IOException {
		// The file is read afresh so that every text outside the number stays as it is on disk.
		StringBuffer fileData = readFile();

		String fileString = new String(fileData);
		int delimiterIndex = fileString.indexOf(delimiter), i;

		delimiterIndex += delimiter.length();
		i = delimiterIndex;
		String s1 = fileString.substring(0, delimiterIndex);

		// The pre-increment skips the character right after the delimiter before the digits are
		// scanned.
		char ch = fileString.charAt(++i);
		while (Character.isDigit(ch)) {
			ch = fileString.charAt(++i);
		}
		// One size-unit letter after the digits also belongs to the old value and is dropped; for
		// example "128m" is removed whole.
		if (ch == 'k' || ch == 'K' || ch == 'm' || ch == 'M' || ch == 'g' || ch == 'G')
			i++;
		String s2 = fileString.substring(i);
		writer.appendLine(s1 + getLastEnd() + "" + s2);
	}

	/**
	 * Reads data out
	 */
	@Override
	void prepare() {
		try {
			parseContent(new String(readFile()));
		} catch (Exception e) {
			// Any parse failure, such as a delimiter at the very end of the text, leaves the task
			// both not ready and not finished.
			ready = false;
			finished = false;
			Application.logError(e, strings[0], null);
		}
	}

	private void parseContent(String fileString) {
		int index = fileString.indexOf(delimiter);
		// The value is accepted only when the delimiter appears exactly once and not at position
		// zero.
		if (index > 0) {
			if (fileString.indexOf(delimiter, index + 1) > 0) {
				finished = false;
				Application.printLine(strings[4]);
			} else {
				finished = true;
				int n = parseNumber(index, delimiter, fileString);
				setLastEnd(n);
				savedEnd = n;
				pendingEnd = n;
			}
		} else {
			finished = false;
			Application.printLine(strings[1]);
		}
	}

	private int parseNumber(int start, String delimiter, String fileContent) {
		StringBuffer buffer = new StringBuffer();
		int i = start + delimiter.length();
		char ch = fileContent.charAt(i);
		// An optional '=' is skipped; the first non-digit after the digits is kept too, so "=64k"
		// reaches Clock.parseValue as "64k".
		if (ch == '=') {
			ch = fileContent.charAt(++i);
		}
		while (Character.isDigit(ch)) {
			buffer.append(ch);
			ch = fileContent.charAt(++i);
		}
		buffer.append(ch);
		return Clock.parseValue(new String(buffer));
	}

	private StringBuffer readFile() {
		FileInputStream fis;
		InputStreamReader inputStreamReader = null;

		StringBuffer fileData = new StringBuffer();
		File file = new File(getFilePath(), getFileName());

		try {
			fis = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(fis, strings[9]);

			int n = inputStreamReader.read();
			while (n != -1) {
				fileData.append((char) n);
				n = inputStreamReader.read();
			}
			// ready becomes true only once the whole file has been read.
			ready = true;
		} catch (FileNotFoundException fnfe) {
			Application.printLine(strings[6] + file.getAbsolutePath() + "");
			ready = false;
		} catch (IOException ioex) {
			ready = false;
			// Partial data is thrown away so that callers never parse a truncated file.
			fileData = new StringBuffer();
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException closeError) {
				}
			}
		}
		return fileData;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// Single-character chunks get an extra XOR with 0x25 before decode runs.
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 84;
				break;
			case 4:
				mask = 47;
				break;
			case 5:
				mask = 86;
				break;
			default:
				mask = 37;
				break;
			}
			// Each character is XORed with the key combined with a mask that cycles every seven
			// positions.
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
