package seq;

import java.io.IOException;

/** A source of compressed blocks that can be read and positioned at random (a file). */
public abstract class BlockSource2 {

	public abstract long length();

	public abstract boolean isAtEnd() throws IOException;

	public abstract void seek(long position) throws IOException;

	public abstract int read(byte[] data, int offset, int length) throws IOException;

	public abstract void close() throws IOException;
}
