package seq;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the feature table of an entry: a key line starts a feature (its key and location), qualifier lines
 * ("/name=value", a quoted value may run over several lines) and continuation lines complete it. Each finished
 * feature is added to the record. The methods take the current line and return the next one not yet read.
 */
class ContinuationReader {

	/** Column where qualifiers and continuations start on a whole line; keys start at KEY_COLUMN. */
	private static final int VALUE_COLUMN = 21;
	private static final int KEY_COLUMN = 5;

	private final BufferedReader reader;
	private final MessageCollector log;
	private final SequenceReader record;

	private SequenceFeature feature;
	private StringBuilder location;
	private StringBuilder notes;

	/** prefixed: whether the table lines carry a line prefix; the columns are the same either way. */
	ContinuationReader(BufferedReader reader, MessageCollector log, SequenceReader record, boolean prefixed) {
		this.reader = reader;
		this.log = log;
		this.record = record;
	}

	// *** a feature key line

	String parseLine(String line) throws IOException {
		String key = line.length() > KEY_COLUMN ? line.substring(KEY_COLUMN, Math.min(VALUE_COLUMN, line.length())).trim() : "";
		if (key.length() == 0)
			return parseNested(line);
		startFeature(key, valueOf(line));
		return next();
	}

	/** A key line given without its line prefix: the key, then the location. */
	String readPlain(String value) throws IOException {
		String text = value.trim();
		int sep = text.indexOf(' ');
		startFeature(sep < 0 ? text : text.substring(0, sep), sep < 0 ? "" : text.substring(sep).trim());
		return next();
	}

	// *** a qualifier line

	String parseTagged(String line) throws IOException {
		StringBuilder text = new StringBuilder(valueOf(line));
		String next = next();
		// a quoted value goes on until its closing quote
		while (countQuotes(text) % 2 == 1 && next != null && !isKeyLine(next)) {
			text.append(' ').append(valueOf(next));
			next = next();
		}
		addQualifier(text.toString());
		update();
		return next;
	}

	String readQuoted(String line) throws IOException {
		return parseTagged(line);
	}

	// *** a continuation line

	String parseNested(String line) throws IOException {
		String text = valueOf(line);
		if (feature != null) {
			if (notes.length() == 0)
				location.append(text);
			else
				notes.append(' ').append(text);
		}
		return next();
	}

	String readContinued(String line) throws IOException {
		return parseNested(line);
	}

	// *** values

	/** The value of a qualifier line: what follows '=', without quotes. */
	String extractValue(String line) {
		int eq = line.indexOf('=');
		String value = (eq < 0 ? "" : line.substring(eq + 1)).trim();
		if (value.startsWith("\""))
			value = value.substring(1);
		if (value.endsWith("\""))
			value = value.substring(0, value.length() - 1);
		return value.replace("\"\"", "\"");
	}

	/** A value as it is shown: trimmed, in parentheses when it was given in parentheses. */
	String formatValue(String value, boolean parenthesized) {
		if (value == null)
			return "";
		value = value.trim();
		return parenthesized ? "(" + value + ")" : value;
	}

	// *** helpers

	private String next() throws IOException {
		update();
		return reader.readLine();
	}

	private boolean isKeyLine(String line) {
		return line.length() > KEY_COLUMN && line.charAt(KEY_COLUMN) != ' ';
	}

	private String valueOf(String line) {
		return line.length() > VALUE_COLUMN ? line.substring(VALUE_COLUMN).trim() : line.trim();
	}

	private static int countQuotes(CharSequence s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == '"')
				n++;
		return n;
	}

	private void startFeature(String key, String where) {
		feature = SequenceFeature.create(key, null);
		record.addFeature(feature);
		location = new StringBuilder(where);
		notes = new StringBuilder();
	}

	private void addQualifier(String text) {
		if (feature == null) {
			log.addMessage(String.valueOf(record.getName()), text);
			return;
		}
		if (notes.length() > 0)
			notes.append('\n');
		int eq = text.indexOf('=');
		notes.append(eq < 0 ? text.substring(1) : text.substring(1, eq) + "=" + extractValue(text));
	}

	/** Sets the range of the feature from its location (first and last position) and its note. */
	private void update() {
		if (feature == null)
			return;
		String where = location.toString();
		int first = -1, last = -1;
		for (int i = 0; i < where.length(); i++) {
			if (!Character.isDigit(where.charAt(i)))
				continue;
			int j = i;
			while (j < where.length() && Character.isDigit(where.charAt(j)))
				j++;
			int n = Integer.parseInt(where.substring(i, j));
			if (first < 0)
				first = n;
			last = n;
			i = j;
		}
		if (first < 0)
			return;
		feature.setStart(first);
		feature.setEnd(last);
		feature.setReverse(where.startsWith("complement"));
		feature.setNote(notes.toString());
	}
}
