/*
 * Loads a line-based text file into an ItemList3 in three sections, after first checking that a
 * marker text appears within its first 40 lines. The check opens and closes its own reader, and
 * the constructor then reopens the file. Header lines up to the section marker become aliases,
 * lines up to the record end become records, and the remaining lines become hints. Unparsable
 * records are dropped and counted in skippedCount, which getSkippedSummary reports, and all
 * message and marker texts come from the shared STRINGS table.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class RecordFileParser {

	// Message and marker texts, decoded once when the class loads.
	private static final String[] STRINGS;

	static {
		// Entries are filled in order by the loop, and any slot it does not reach stays null.
		String[] table = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Each chunk's length is read from the character just after the previous chunk, so pos
		// points at that length character before pos++ steps past it.
		char chunkLength = '\r';
		int pos = -1;
		int key = 41;
		boolean secondBlock = false;
		if (packedLength > 0) while (true) {
			pos++;
			table[count++] = decode(key, prepare(packed.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!secondBlock) {
				// Switch over to the second packed block, which uses another key.
				packed = "";
				packedLength = packed.length();
				chunkLength = '.';
				pos = -1;
				key = 18;
				secondBlock = true;
			} else {
				break;
			}
		}
		STRINGS = table;
	}

	/**
	 * headerMarker and sectionMarker use the same table entry, so the text the check looks for is
	 * also the line that ends the header.
	 */
	private final String headerMarker = STRINGS[5];
	private final String recordEnd = STRINGS[0];
	private final String sectionMarker = STRINGS[5];
	private final int headerLines = 40;

	/**
	 * parseBaseRecord increments this for each record line it drops.
	 */
	private int skippedCount = 0;

	private ItemList3 data;

	public RecordFileParser(File inputFile) throws FileNotFoundException, IOException,
			FormatException5 {
		checkHeaderMarker(inputFile);

		BufferedReader br = openReader(inputFile);
		try {
			data = new ItemList3();
			// These calls share one stream and must run in this order, because each one consumes
			// its own ending line before the next starts reading.
			String[] aliases = readHeader(br);
			FileClassifier[] fc = readRecords(br);
			String[] hints = readTrailer(br);
			data.setAliases(aliases);
			data.setHints(hints);
			data.addAll(fc);
		} catch (IOException e) {
			// The new exception carries only the table message.
			throw new IOException(STRINGS[7]);
		} finally {
			br.close();
		}
	}

	private BufferedReader openReader(File file) throws FileNotFoundException {
		// Checking existence first lets a missing file and a failed open report different table
		// messages.
		if (!file.exists()) {
			throw new FileNotFoundException(STRINGS[10] + file.getAbsolutePath());
		}
		FileReader fr;
		try {
			fr = new FileReader(file);
			return new BufferedReader(fr);
		} catch (FileNotFoundException e) {
			throw new FileNotFoundException(STRINGS[1] + file.getAbsolutePath());
		}
	}

	public ItemList3 getData() {
		return data;
	}

	private String[] readHeader(BufferedReader br) throws IOException {
		Vector aliasList = new Vector();
		String line = br.readLine();
		// The marker line is consumed but not stored; if it never appears, every line becomes an
		// alias and the later sections come back empty.
		while (line != null && !line.equals(sectionMarker)) {
			aliasList.add(line);
			line = br.readLine();
		}
		String[] aliases = new String[aliasList.size()];
		aliasList.copyInto(aliases);
		return aliases;
	}

	private String[] readTrailer(BufferedReader br) throws IOException {
		Vector hintList = new Vector();
		String line = br.readLine();
		while (line != null) {
			hintList.add(line);
			line = br.readLine();
		}
		String[] hints = new String[hintList.size()];
		hintList.copyInto(hints);
		return hints;
	}

	private FileClassifier[] readRecords(BufferedReader br) throws IOException {
		Vector fcList = new Vector();
		String line = br.readLine();
		// parseRecord may read further lines from br through readEntryBlock, so one loop pass can
		// consume several lines.
		while (line != null && !line.equals(recordEnd)) {
			FileClassifier fc = parseRecord(line, br);
			if (fc != null) {
				fcList.add(fc);
			}
			line = br.readLine();
		}
		FileClassifier[] fcArray = new FileClassifier[fcList.size()];
		fcList.copyInto(fcArray);
		return fcArray;
	}

	private FileClassifier parseRecord(String line, BufferedReader br) throws IOException {
		if (line.startsWith("")) {
			return parseBaseRecord(line);
		} else {
			return parseBlock(line, br);
		}
	}

	private FileClassifier parseBaseRecord(String line) {
		FileClassifier fc = new FileClassifier();
		StringTokenizer stPri = new StringTokenizer(line, "");
		String type = "";
		// A line starting with STRINGS[6] gets an empty primary type, and the next token is taken
		// as the type field.
		if (line.startsWith(STRINGS[6])) {
			fc.setPrimaryType("");
		} else {
			fc.setPrimaryType(stPri.nextToken());
		}
		type = stPri.nextToken();
		StringTokenizer stTyp = new StringTokenizer(type);
		// The type field must split on whitespace into subtype, category and extension; if any is
		// missing, the record is counted and null is returned.
		try {
			fc.setSubType(stTyp.nextToken());
			fc.setCategory(stTyp.nextToken());
			fc.setExtension(stTyp.nextToken());
		} catch (NoSuchElementException e) {
			skippedCount++;
			fc = null;
		}
		return fc;
	}

	private FileClassifier parseDisabledRecord(String line) {
		// Drops the first character, which is the disabled prefix, before parsing the rest as a
		// base record.
		FileClassifier fc = parseBaseRecord(line.substring(1));
		if (fc != null) {
			fc.setEnabled(false);
		}
		return fc;
	}

	private FileClassifier parseBlock(String line, BufferedReader br) throws IOException {
		if (line.startsWith(STRINGS[4])) {
			return parseDisabledRecord(line);
		} else {
			return readEntryBlock(line, br);
		}
	}

	private FileClassifier readEntryBlock(String line, BufferedReader br) throws IOException {
		boolean isEnabled = true;
		Vector tags = new Vector();
		FileClassifier fc = null;
		// Lines before a record line are collected as tags; if the block ends by end of stream or
		// the end marker without a record, the tags are discarded and null is returned.
		while (line != null && !line.equals(recordEnd) && isEnabled) {
			if (line.startsWith("")) {
				fc = parseBaseRecord(line);
				// This should only run once, so change to false.
				isEnabled = false;
			} else if (line.startsWith(STRINGS[4])) {
				fc = parseDisabledRecord(line);
				isEnabled = false;
			} else {
				tags.add(line);
				line = br.readLine();
			}
		}
		if (fc == null) {
			return null;
		} else {
			String[] tStrings = new String[tags.size()];
			tags.copyInto(tStrings);
			fc.setTags(tStrings);
			return fc;
		}
	}

	private void checkHeaderMarker(File inputFile) throws IOException, FileNotFoundException,
			FormatException5 {
		BufferedReader br = openReader(inputFile);
		try {
			// Unlike readHeader's exact match, indexOf accepts the marker anywhere inside a line.
			for (int i = 0; i < headerLines; i++) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				if (line.indexOf(headerMarker) >= 0) {
					return;
				}
			}
			// Reached when the file ends or 40 lines pass without the marker.
			throw new FormatException5(STRINGS[8] + inputFile.getAbsolutePath() + STRINGS[3]);
		} catch (IOException e) {
			throw new IOException(STRINGS[7]);
		} finally {
			br.close();
		}
	}

	public String getSkippedSummary() {
		if (skippedCount > 0) {
			// For example, 3 skipped records give STRINGS[2] + "3" + STRINGS[9].
			return STRINGS[2] + skippedCount + STRINGS[9];
		} else {
			return "";
		}
	}

	private static char[] prepare(String chunk) {
		char[] chars = chunk.toCharArray();
		// Only one-character chunks get the extra XOR with 0x63 on their single character.
		if (chars.length < 2) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles with period 7 over the index; at index 8 with key 41, 8 % 7 = 1
			// gives mask 124, and 41 ^ 124 = 85 is XORed into the character.
			switch (i % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
