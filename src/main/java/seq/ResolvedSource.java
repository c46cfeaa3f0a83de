/*
 * Gives random access to a file through one memory map of its whole length, with a single int
 * cursor shared by reads and writes. Mode "r" maps read-only and other modes map read-write. A
 * write past the end grows the file and maps it again, and files over Integer.MAX_VALUE bytes are
 * refused.
 */
package seq;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

// A file read and written through a memory map of the whole file; the map is made again when the file grows.
class ResolvedSource implements RandomAccessSource {

	private final String name;
	private final boolean readOnly;
	private final RandomAccessFile file;
	private MappedByteBuffer map;
	private int pos;

	ResolvedSource(String name, String mode) throws IOException {
		this.name = name;
		this.readOnly = "r".equals(mode);
		this.file = new RandomAccessFile(name, mode);
		remap();
	}

	private void remap() throws IOException {
		long len = file.length();
		if (len > Integer.MAX_VALUE) {
			throw new IOException(name + ": " + len);
		}
		if (map != null) {
			map.force();
		}
		map = file.getChannel().map(readOnly ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE, 0, len);
		// After the file shrinks, the cursor is pulled back to the new end.
		if (pos > len) {
			pos = (int) len;
		}
	}

	public void close() throws IOException {
		if (map != null && !readOnly) {
			map.force();
		}
		map = null;
		file.close();
	}

	public long getFilePointer() {
		return pos;
	}

	public String getName() {
		return name;
	}

	public long length() {
		return map.limit();
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		if (pos + len > map.limit()) {
			throw new EOFException(name);
		}
		// The map's own position is set from pos on every call, because a remap gives a fresh
		// buffer.
		map.position(pos);
		map.get(b, off, len);
		pos += len;
	}

	public void seek(long p) throws IOException {
		if (p > Integer.MAX_VALUE) {
			throw new IOException(name + ": " + p);
		}
		pos = (int) p;
	}

	public void setLength(long newLength) throws IOException {
		if (newLength == length()) {
			return;
		}
		if (map != null) {
			map.force();
		}
		map = null;
		file.setLength(newLength);
		remap();
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (pos + len > map.limit()) {
			// Grows the file to exactly the end of this write: pos 90 with len 20 on a 100-byte
			// file gives 110 bytes.
			setLength(pos + len);
		}
		map.position(pos);
		map.put(b, off, len);
		pos += len;
	}
}
