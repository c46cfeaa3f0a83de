package seq;

import java.io.IOException;

/** Writes the names of the documents, one a line. */
public class ListWriter extends FileStore2 {

	public ListWriter(String name) {
		super(name);
	}

	@Override
	void writeBody(DataWriter data, String outputName) throws IOException {
		output.writeLine(getName());
	}

	@Override
	public String getDefaultName() {
		return FileNames.appendSuffix(getName(), 60);
	}
}
