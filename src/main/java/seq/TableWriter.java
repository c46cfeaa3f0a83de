package seq;

import java.io.IOException;

/** Writes the entries of the documents as a table: one line an entry, its name and its residues separated by a tab. */
public class TableWriter extends FileStore2 {

	public TableWriter(String name) {
		super(name);
	}

	@Override
	void writeBody(DataWriter data, String outputName) throws IOException {
		for (int i = 0; i < data.size(); i++) {
			Sequence sequence = data.getEntry(i).getSequence();
			output.writeLine(sequence.getName() + '\t' + sequence.getString());
		}
	}

	@Override
	public String getDefaultName() {
		return FileNames.appendSuffix(getName(), 50);
	}
}
