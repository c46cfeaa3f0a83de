/*
 * Wraps a RandomAccessFile behind the RandomAccessStore interface, passing each read, write, seek
 * and length call straight to the file. Multi-byte values use RandomAccessFile's big-endian
 * layout. The factory method picks the store for a settings type. A mapped subclass or a user
 * class can replace the plain file. Callers must close the store to release the file.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A data file read and written at a movable position; subclasses map it into memory. open() gives the kind
 * of file the settings ask for: 0 plain, 1 mapped while small enough, 2 a class of the user's, named.
 */
class FileFactory implements RandomAccessStore {
	protected final RandomAccessFile file;
	protected final boolean readOnly;
	// set while a subclass serves reads and writes from its mapping
	protected boolean mappingActive;

	FileFactory(String fileName, boolean readOnly) throws FileNotFoundException, IOException {
		// Mode "r" fails with FileNotFoundException when the file does not exist, while "rw"
		// creates it.
		this.file = new RandomAccessFile(fileName, readOnly ? "r" : "rw");
		this.readOnly = readOnly;
	}

	static RandomAccessStore open(String fileName, boolean readOnly, int type, Object className, Object key)
			throws IOException {
		if (type == 1) {
			return new MappedRandomAccessFile(fileName, readOnly);
		}
		// The named class needs a public constructor taking (String, boolean). Any reflection or
		// cast failure becomes an IOException whose message is the class name and whose cause is
		// the original error.
		if (type == 2 && className != null) {
			try {
				Class<?> c = Class.forName(className.toString());
				return (RandomAccessStore) c.getConstructor(String.class, boolean.class).newInstance(fileName,
						Boolean.valueOf(readOnly));
			} catch (Exception e) {
				IOException io = new IOException(className.toString());
				io.initCause(e);
				throw io;
			}
		}
		// Reached for type 0, for any unknown type, and for type 2 without a class name.
		return new FileFactory(fileName, readOnly);
	}

	public long getFilePointer() throws IOException {
		return file.getFilePointer();
	}

	public void seek(long position) throws IOException {
		file.seek(position);
	}

	public long length() throws IOException {
		return file.length();
	}

	public int read() throws IOException {
		return file.read();
	}

	public int readByte() throws IOException {
		int b = read();
		// read() gives -1 at the end of the file; this turns it into an EOFException, so every
		// returned value is 0 to 255.
		if (b < 0) {
			throw new java.io.EOFException();
		}
		return b;
	}

	public void readBytes(byte[] b, int off, int len) throws IOException {
		file.readFully(b, off, len);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		readBytes(b, off, len);
	}

	public int readInt() throws IOException {
		return file.readInt();
	}

	public long readLong() throws IOException {
		return file.readLong();
	}

	public void writeBytes(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	public void writeByte(int b) throws IOException {
		// Only the low eight bits of b are written, so 0x1FF is stored as 0xFF.
		writeBytes(new byte[] { (byte) b }, 0, 1);
	}

	public void writeInt(int i) throws IOException {
		file.writeInt(i);
	}

	public void writeLong(long l) throws IOException {
		file.writeLong(l);
	}

	public void setLength(long length) throws IOException {
		file.setLength(length);
	}

	/**
	 * Forces the file's contents to the storage device through its descriptor, not just to the
	 * operating system.
	 */
	public void sync() throws IOException {
		file.getFD().sync();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean canRead() {
		return true;
	}

	public boolean canWrite() {
		return !readOnly;
	}

	public void close() throws IOException {
		file.close();
	}
}
