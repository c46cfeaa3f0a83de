package seq;

import java.io.IOException;

public interface RandomAccessStore 
{

	/**
	 * Return the current location of the cursor, in bytes, from position 0
	 * (beginning of file).
	 */

	public abstract long getFilePointer() throws IOException;

	/**
	 * Move the location for reading and writing until after the specified
	 * number of bytes.
	 * 
	 * @param location
	 *            the desired number of bytes after the start of file.
	 */
	public abstract void seek(long location) throws IOException;

	/**
	 * Length of this random access store, in bytes.
	 */
	public abstract long length() throws IOException;

	/**
	 * Read a byte from the current cursor.
	 * 
	 */
	public abstract int readByte() throws IOException;

	public abstract void readFully(byte array[], int offset, int count)
			throws IOException;

	public abstract void writeBytes(byte array[], int offset, int count)
			throws IOException;

	/**
	 * Read an int from the current cursor.
	 * 
	 */
	public abstract int readInt() throws IOException;

	/**
	 * Write a byte to the current cursor.
	 * 
	 */
	public abstract void writeByte(int i) throws IOException;

	/**
	 * Read a long from the current cursor.
	 * 
	 */
	public abstract long readLong() throws IOException;

	/**
	 * Set the length of the random access store, in bytes.
	 * 
	 * @param length
	 *            the length of this store, in bytes
	 * 
	 * @exception IOException
	 *                if an IO error occurs
	 */
	public abstract void setLength(long length) throws IOException;

	/**
	 * Flush any buffered data to the underlying random access store.
	 */
	public abstract void sync() throws IOException;

	public abstract boolean canRead();

	public abstract boolean canWrite();

	public abstract void writeLong(long value) throws IOException;

	public abstract void close() throws IOException;

}
