package seq;

import java.io.IOException;

/** Writes the residues of the documents' entries as they are, one line an entry, without names. */
public class RawWriter extends FileStore2 {

	public RawWriter(String name) {
		super(name);
	}

	@Override
	void writeBody(DataWriter data, String outputName) throws IOException {
		for (int i = 0; i < data.size(); i++) {
			output.writeLine(data.getEntry(i).getSequence().getString());
		}
	}

	@Override
	public String getDefaultName() {
		return FileNames.appendSuffix(getName(), 150);
	}
}
