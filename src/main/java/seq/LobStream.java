package seq;

import java.io.IOException;
import java.sql.SQLException;

/**
 * A file of the database that is read and written as a stream of blocks: temporary result files and the
 * files of large objects. Its first 48 bytes are the header; blocks follow.
 */
public class LobStream {
	static final int HEADER_LENGTH = 48;

	private final String name;
	private RandomAccessSource file;
	private long pos;
	private boolean autoFlush = true;

	LobStream(String name, RandomAccessSource file) {
		this.name = name;
		this.file = file;
	}

	// opens the file; a new one gets its empty header
	public static LobStream open(String name, String mode) throws SQLException {
		try {
			RandomAccessSource file = DiskFileSystem.getInstance().openRandomAccessFile(name, mode);
			LobStream stream = new LobStream(name, file);
			boolean ok = false;
			try {
				if (file.length() < HEADER_LENGTH) {
					stream.seek(0);
					stream.write(new byte[HEADER_LENGTH], 0, HEADER_LENGTH);
				}
				ok = true;
				return stream;
			} finally {
				if (!ok) {
					try {
						stream.closeStream();
					} catch (IOException e) {
						// the first error is the one reported
					}
				}
			}
		} catch (IOException e) {
			throw ErrorFactory.create(e, name);
		}
	}

	public String getName() {
		return name;
	}

	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	public long getPosition() throws SQLException {
		return pos;
	}

	public void seek(long pos) throws SQLException {
		try {
			file.seek(pos);
			this.pos = pos;
		} catch (IOException e) {
			throw ErrorFactory.create(e, name);
		}
	}

	public void write(byte[] b, int off, int len) throws SQLException {
		try {
			file.write(b, off, len);
			pos += len;
			if (autoFlush) {
				file.flush();
			}
		} catch (IOException e) {
			throw ErrorFactory.create(e, name);
		}
	}

	// writes a block at the end of what was written
	public void send(byte[] b, int off, int len) throws SQLException {
		write(b, off, len);
	}

	public void readFully(byte[] b, int off, int len) throws SQLException {
		try {
			file.readFully(b, off, len);
			pos += len;
		} catch (IOException e) {
			throw ErrorFactory.create(e, name);
		}
	}

	// drops everything after the current position
	public void truncate() throws SQLException {
		try {
			file.setLength(pos);
		} catch (IOException e) {
			throw ErrorFactory.create(e, name);
		}
	}

	public void closeStream() throws IOException {
		if (file != null) {
			try {
				file.flush();
			} finally {
				file.close();
				file = null;
			}
		}
	}

	// closes the file and deletes it
	public void close() {
		try {
			closeStream();
		} catch (IOException e) {
			// the file is deleted all the same
		}
		DiskFileSystem.getInstance().tryDelete(name);
	}
}
