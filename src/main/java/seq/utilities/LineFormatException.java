package seq.utilities;

/** A line of a PrefixedTextFile that does not have the expected form. */
class LineFormatException extends Exception {

	final PrefixedTextFile file;
	private final String line;

	LineFormatException(PrefixedTextFile file, String line) {
		super(line);
		this.file = file;
		this.line = line;
	}

	String getLine() {
		return line;
	}
}
