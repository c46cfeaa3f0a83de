package seq;

import java.io.IOException;

/**
 * Writes each document as an EMBL entry: the identification line, the
 * features, the sequence in groups of ten residues, sixty a line, and the
 * entry terminator.
 */
public class EmblFormat extends FileStore2 {

	public EmblFormat(String name) {
		super(name);
	}

	@Override
	void writeBody(DataWriter data, String outputName) throws IOException {
		char[] residues = getSequence();
		output.writeLine("ID   " + getName() + "; " + residues.length + " BP.");
		writeCodes(bothCode);
		output.writeLine("SQ   Sequence " + residues.length + " BP;");
		for (int i = 0; i < residues.length; i += 60) {
			StringBuilder line = new StringBuilder("     ");
			int end = Math.min(i + 60, residues.length);
			for (int j = i; j < end; j += 10)
				line.append(residues, j, Math.min(10, end - j)).append(' ');
			while (line.length() < 72)
				line.append(' ');
			line.append(end);
			output.writeLine(line.toString());
		}
		output.writeLine("//");
	}

	@Override
	public String getDefaultName() {
		return FileNames.appendSuffix(getName(), 170);
	}
}
