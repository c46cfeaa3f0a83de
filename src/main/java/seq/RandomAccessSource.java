package seq;

import java.io.IOException;

/** A file (or part of one) read and written at a movable position. */
public interface RandomAccessSource {
	void close() throws IOException;

	long getFilePointer() throws IOException;

	long length() throws IOException;

	void readFully(byte[] b, int off, int len) throws IOException;

	void seek(long pos) throws IOException;

	void setLength(long newLength) throws IOException;

	void write(byte[] b, int off, int len) throws IOException;

	String getName();

	// writes go straight to the file unless an implementation buffers them
	default void flush() throws IOException {
	}
}
