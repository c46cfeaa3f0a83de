/*
 * Turns a SequenceFeature into a block of text lines and back. format writes type, source, start
 * and end, date and escaped note, then a blank line. parse takes the lines of one block and builds
 * a new feature, with defaults for missing lines. escape and unescape keep a multi-line note on
 * its single line.
 */
package seq;

import java.util.Date;
import java.util.StringTokenizer;

import seq.utilities.DateFormatter;

/**
 * Writes a feature as a record of lines in a fixed order: its type (which
 * starts the record and picks the parser), source, start and end, date and
 * note (on one line, line breaks escaped); a blank line ends the record.
 */
public class DefaultFormatter implements Formatter {

	private static final String NEWLINE = "\n";

	@Override
	public String format(SequenceFeature feature) {
		StringBuffer b = new StringBuffer();
		int start = feature.mapPosition(feature.getRawStart());
		int end = feature.mapPosition(feature.getRawEnd());
		b.append(feature.getType()).append(NEWLINE);
		b.append(feature.getSource() == null ? "" : feature.getSource()).append(NEWLINE);
		// Positions are mapped through the feature first and written one higher: a mapped start of
		// 0 and end of 9 give "1 10".
		b.append(start + 1).append(' ').append(end + 1).append(NEWLINE);
		// A feature without a date is written with the current time.
		b.append(DateFormatter.format(feature.getDate() == null ? new Date() : feature.getDate())).append(NEWLINE);
		b.append(escape(feature.getNote())).append(NEWLINE);
		b.append(NEWLINE);
		return new String(b);
	}

	@Override
	public SequenceFeature parse(String[] lines) throws FormatException3 {
		try {
			String type = lines[0].trim();
			String source = lines.length > 1 ? lines[1].trim() : "";
			// -3 is kept for both positions when the third line is absent or blank.
			int start = -3;
			int end = -3;
			if (lines.length > 2 && lines[2].trim().length() > 0) {
				StringTokenizer lexer = new StringTokenizer(lines[2]);
				// Only the first two tokens are read and stored as given: "12 40" sets start 12
				// and end 40. A missing token or a non-number throws and is wrapped below.
				start = Integer.parseInt(lexer.nextToken());
				end = Integer.parseInt(lexer.nextToken());
			}
			Date date = lines.length > 3 && lines[3].trim().length() > 0 ? DateFormatter.parse(lines[3])
					: new Date(System.currentTimeMillis());
			String note = lines.length > 4 ? unescape(lines[4]) : "";
			SequenceFeature result = SequenceFeature.create(type, null);
			result.setSource(source);
			result.setStart(start);
			result.setEnd(end);
			result.setDate(date);
			result.setNote(note);
			return result;
		} catch (RuntimeException e) {
			throw new FormatException3(e.toString());
		}
	}

	/**
	 * Example: a backslash is doubled, a line break becomes backslash-n, and a carriage return is
	 * dropped, so a \r\n break becomes one \n escape. A null note gives an empty line.
	 */
	private static String escape(String text) {
		if (text == null)
			return "";
		StringBuffer b = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\')
				b.append("\\\\");
			else if (c == '\n')
				b.append("\\n");
			else if (c != '\r')
				b.append(c);
		}
		return new String(b);
	}

	private static String unescape(String text) {
		StringBuffer b = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash consumes the next character: "n" becomes a line break and any other
			// character, such as a second backslash, is kept as itself. A backslash at the very
			// end is kept as it is.
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				b.append(next == 'n' ? '\n' : next);
			} else
				b.append(c);
		}
		return new String(b);
	}
}
