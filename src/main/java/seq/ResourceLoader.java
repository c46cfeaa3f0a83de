package seq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a script of a database of the second engine into the database (env): opens the script at its path, reads
 * the statements that make the database's objects, then the rows of its tables, and closes it. Its readers keep
 * here what they read: of a text script the line, its number and state, the values it holds, the table they go to,
 * the schema the lines stand in (currentKey) and the version its header gives; of a binary one the schema of the
 * table read (containerName). Also reads a resource of the program's class path whole.
 */
abstract class ResourceLoader {

	protected final AppConfig env;
	protected final String path;

	protected String line;
	protected int lineNumber;
	protected int state;
	protected Object[] values;
	protected Command3 cursor;
	protected String currentKey;
	protected int version;

	protected String containerName;

	ResourceLoader(AppConfig env, String path) throws AppException2, IOException {
		this.env = env;
		this.path = path;
		open();
	}

	protected abstract void open() throws IOException;

	/** The statements that make the database's objects. */
	protected abstract void readRecords(CallContext session) throws IOException, AppException2;

	/** The rows of the tables. */
	protected abstract void executeRecords(CallContext session) throws IOException, AppException2;

	public abstract void closeReader();

	/** Reads the whole script into the database through the session. */
	void readAll(CallContext session) throws IOException, AppException2 {
		readRecords(session);
		executeRecords(session);
	}

	/** The bytes of a resource of the class path. */
	static byte[] getResource(String name) throws IOException {
		InputStream in = ResourceLoader.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException(name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
