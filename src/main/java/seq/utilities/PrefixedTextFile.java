/*
 * Loads and rewrites start and end values kept on prefixed lines of a text file, as a FileSaveTask
 * whose subclasses supply the file name and line prefix. prepare reads the lines and parses
 * prefixed ones through stripPrefix and parseLine, which set the last, saved and pending start and
 * end fields; finished records that a line parsed. writeTo reads the file again and passes each
 * line through expandLine, so prefixed lines are rewritten with the current values while other
 * lines are kept. Tag strings come from a seven-entry message table decoded once.
 */
package seq.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.ConfigSettings;
import seq.app.Application;

public abstract class PrefixedTextFile extends FileSaveTask {
	abstract String getFileName();

	abstract String getPrefix();

	final String primaryTag;
	final String secondaryTag;
	final String padding = "";
	private static final String[] messages;

	static {
		// The message table is stored as two encoded, length-prefixed chunk lists
		String[] decoded = new String[7];
		// The first list starts with a 47-char chunk and uses key 93; the second, with key 112,
		// fills the slots after the count the first returns.
		int count = decodeChunks("", '/', 93, decoded, 0);
		decodeChunks("", '&', 112, decoded, count);
		messages = decoded;
	}

	public PrefixedTextFile() {
		primaryTag = messages[4];
		secondaryTag = messages[6];
	}

	@Override
	public void prepare() {
		// Lines go to handleLine in order; with no trap the loop stops after the first line and
		// the finished check below is skipped.
		String[] lines = readLines();
		int[] trap = ObservableSubject.getTrap();
		checks: {
			for (int i = 0; i < lines.length; ++i) {
				handleLine(lines[i]);
				if (trap == null) {
					break checks;
				}
			}
			// When no line parsed, return early unless running on a Mac.
			if (!finished) {
				if (!Platform.isMac()) {
					return;
				}
			}
		}
		if (!hasEnd()) {
		}
	}

	private void handleLine(String line) {
		// Blank and unprefixed lines are ignored; a bad prefixed line is logged with its text and
		// reading continues.
		if (line.length() != 0) {
			if (line.startsWith(getPrefix())) {
				try {
					parseLine(stripPrefix(line));
					finished = true;
				} catch (LineFormatException e) {
					Application.printLine(messages[2] + e.getLine());
				}
			}
		}
	}

	private String[] readLines() {
		Vector v = new Vector();
		String path = getFilePath();
		int[] trap = ObservableSubject.getTrap();
		File file = new File(path, getFileName());
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			read: {
				// ready becomes true only if the loop reads to end of file; the trap break leaves
				// it unchanged.
				while ((line != null)) {
					v.add(line);
					line = br.readLine();
					if (trap == null) {
						break read;
					}
				}
				ready = true;
			}
		} catch (FileNotFoundException e) {
			// A missing file clears ready, is logged only on Windows, and yields an empty array.
			ready = false;
			if (Platform.isWindows()) {
				Application.printLine(messages[5] + file.getPath());
			}
		} catch (IOException e) {
			// Other read errors discard lines already gathered, so callers see an empty array.
			Application.printLine(messages[0] + file.getPath());
			ready = false;
			v.clear();
		} finally {
			// A failed close is only logged; the lines read are still returned.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Application.printLine(messages[1] + file.getAbsolutePath());
				}
			}
		}
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	String stripPrefix(String line) throws LineFormatException {
		// Drops the prefix and surrounding spaces, then the first remaining character when the
		// marker matches; otherwise LineFormatException carries the whole line.
		String rest = line.substring(getPrefix().length()).trim();
		if (rest.startsWith("")) {
			return rest.substring(1);
		}
		throw new LineFormatException(this, line);
	}

	@Override
	String getFilePath() {
		String dir = ConfigSettings.getDataRoot();
		return new File(dir, getFileName()).getPath();
	}

	@Override
	void writeTo(SafeFileWriter writer) throws IOException {
		int[] trap = ObservableSubject.getTrap();
		String[] lines = readLines();
		if (lines.length > 0) {
			for (int i = 0; i < lines.length; ++i) {
				lines[i] = expandLine(lines[i]);
				writer.appendLine(lines[i]);
				if (trap == null) {
					break;
				}
			}
		}
	}

	void parseLine(String line) {
		// A tag absent from the line yields -333 for that value; saved and pending copies are set
		// equal to the parsed values so nothing is pending after load.
		setLastEnd(parseIntAfter(line, messages[6]));
		setLastStart(parseIntAfter(line, messages[4]));
		savedEnd = getLastEnd();
		pendingEnd = savedEnd;
		savedStart = getLastStart();
		pendingStart = savedStart;
	}

	private int parseIntAfter(String line, String tag) {
		// Example: with tag "T" and line "a T12 b", the text after the tag is "12 b" and its first
		// token "12" goes to Clock.parseValue.
		int index = line.indexOf(tag);
		if (index >= 0) {
			line = line.substring(index + tag.length());
			return Clock.parseValue(new StringTokenizer(line).nextToken());
		}
		return -333;
	}

	String expandLine(String line) {
		if (line.startsWith(getPrefix())) {
			line = reformatLine(line);
		}
		return line;
	}

	private String reformatLine(String line) {
		int[] trap = ObservableSubject.getTrap();
		try {
			line = stripPrefix(line);
		} catch (LineFormatException e) {
			Application.printLine(messages[3]);
			// A prefixed line that cannot be stripped is written out as an empty line.
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(getPrefix());
		buffer.append("");
		boolean primaryAdded = false;
		boolean secondaryAdded = false;
		String primary = messages[4] + getLastStart() + "";
		String secondary = messages[6] + getLastEnd() + "";
		// Tokens starting with the start or end tag are replaced by the current values and others
		// copied, each followed by one space; a tag not seen is appended at the end, so both
		// values always appear.
		StringTokenizer parser = new StringTokenizer(line.trim());
		while (parser.hasMoreTokens()) {
			String token = parser.nextToken();
			// With no trap only the first token is checked, setting primaryAdded when it begins
			// with the start tag.
			if (trap == null) {
				primaryAdded = token.startsWith(messages[4]);
				break;
			}
			if (token.startsWith(messages[4])) {
				buffer.append(primary);
				primaryAdded = true;
			} else if (token.startsWith(messages[6])) {
				buffer.append(secondary);
				secondaryAdded = true;
			} else {
				buffer.append(token);
			}
			buffer.append(" ");
		}
		if (!primaryAdded) {
			buffer.append(primary);
			buffer.append(" ");
		}
		if (!secondaryAdded) {
			buffer.append(secondary);
			buffer.append(" ");
		}
		return new String(buffer);
	}

	private static int decodeChunks(String data, int chunkLength, int key, String[] out, int count) {
		int pos = 0;
		// Returns the next free slot, so a second call can keep filling the same array.
		if (data.length() > 0) while (true) {
			out[count++] = decode(key, toChars(data.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
		return count;
	}

	private static char[] toChars(String chunk) {
		char[] chars = chunk.toCharArray();
		// A single-char chunk gets an extra XOR with 0x45 before decode.
		if (chars.length < 2) {
			chars[0] ^= 0x45;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		// Each char is XORed with key ^ mask, the mask cycling over seven values by index.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 117;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 84;
				break;
			case 5:
				mask = 78;
				break;
			default:
				mask = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
