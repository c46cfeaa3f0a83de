package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes lines of separated values to a file; with quoting on, values holding the separator, quotes or line breaks are quoted. */
public class CsvWriter {
	private final char separator;
	private final boolean quote;
	private final BufferedWriter out;

	public CsvWriter(char separator, File file, boolean quote) throws IOException {
		this.separator = separator;
		this.quote = quote;
		this.out = new BufferedWriter(new FileWriter(file));
	}

	public void writeLine(String line) throws IOException {
		out.write(line);
		out.newLine();
	}

	public void writeBlankLine() throws IOException {
		out.newLine();
	}

	/** Ends a section of the file with a blank line. */
	public void endSection() throws IOException {
		out.newLine();
	}

	public void writePair(String name, String value) throws IOException {
		writeRow(new String[] { name, value });
	}

	public void writeRow(String[] values) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				line.append(separator);
			line.append(format(values[i]));
		}
		writeLine(line.toString());
	}

	private String format(String value) {
		if (value == null)
			return "";
		if (!quote || value.indexOf(separator) < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)
			return value;
		return '"' + value.replace("\"", "\"\"") + '"';
	}

	public void close() throws IOException {
		out.close();
	}
}
