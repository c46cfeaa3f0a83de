/*
 * Appends the text of a sequence's document to the file as one line, then closes the writer even
 * when reading the text fails.
 */
package seq;

import java.io.File;
import java.io.IOException;
import seq.utilities.SafeFileWriter;

public class FileSession extends SafeFileWriter {

	public FileSession(File file, boolean append) throws IOException {
		super(file, append);
	}

	public void process(Sequence2 source) throws IOException {
		try {
			String seq = source.getDocument().getText();
			this.appendLine(seq);
		} finally {
			this.close();
		}
	}

}
