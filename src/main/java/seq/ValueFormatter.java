package seq;

/**
 * Writes rows of values as lines of text: the values joined by the field
 * separator, a null written as the null text, each line ended by the line
 * separator. A subclass may change a value before it is written (checkValue),
 * for example quote it.
 */
public class ValueFormatter {

	protected final String nullText;
	protected final String fieldSeparator;
	protected final String lineSeparator;
	protected final boolean quoted;
	protected final String prefix;

	public ValueFormatter(String nullText, String fieldSeparator, String lineSeparator, boolean quoted, String prefix) {
		this.nullText = nullText == null ? "" : nullText;
		this.fieldSeparator = fieldSeparator == null ? "" : fieldSeparator;
		this.lineSeparator = lineSeparator == null ? "" : lineSeparator;
		this.quoted = quoted;
		this.prefix = prefix == null ? "" : prefix;
	}

	/** The line of a row of values. */
	public String format(String[] values) {
		StringBuilder b = new StringBuilder(prefix);
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				b.append(fieldSeparator);
			}
			b.append(values[i] == null ? nullText : checkValue(values[i], fieldSeparator));
		}
		return b.append(lineSeparator).toString();
	}

	// the value as it is written; separator is the text that parts the fields
	protected String checkValue(String value, String separator) {
		return value;
	}
}
