package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the lines of a text output file of a clustering or splitting run. */
public class RecordWriter extends BufferedWriter {

	public RecordWriter(File file) throws IOException {
		super(new FileWriter(file));
	}

	public void writeLine(String line) throws IOException {
		write(line);
		newLine();
	}
}
