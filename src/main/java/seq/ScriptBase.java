package seq;

import java.io.IOException;
import java.io.InputStream;

/** A command that reads a script file: opens the file as a stream and closes it when the command is done. */
public abstract class ScriptBase extends BaseReader {

	/** The stream of the script file while it is open. */
	protected InputStream stream;

	private String fileName;

	public ScriptBase(Session2 session) {
		super(session);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	protected void openStream() throws IOException {
		stream = FileUtils2.openInput(fileName);
	}

	protected void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// the script has been read
			}
			stream = null;
		}
	}

	public abstract ColumnInfo getColumnInfo();
}
