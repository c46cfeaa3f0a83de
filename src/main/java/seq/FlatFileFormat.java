package seq;

import java.io.IOException;

/** Writes each document as its name followed by its residues, sixty a line. */
public class FlatFileFormat extends FileStore2 {

	public FlatFileFormat(String name) {
		super(name);
	}

	@Override
	void writeBody(DataWriter data, String outputName) throws IOException {
		output.writeLine(getName());
		char[] residues = getSequence();
		for (int i = 0; i < residues.length; i += 60)
			output.writeLine(new String(residues, i, Math.min(60, residues.length - i)));
	}

	@Override
	public String getDefaultName() {
		return FileNames.appendSuffix(getName(), 160);
	}
}
