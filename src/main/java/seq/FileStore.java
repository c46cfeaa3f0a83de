/*
 * Declares what a named file store must offer: opening input and output streams by name, checking
 * existence, creating parent directories, removing and renaming entries, and wrapping an output
 * stream in a SafeOutputStream.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;

public interface FileStore 
{

	public abstract InputStream openInput(String s) throws IOException;

	public abstract OutputStream openOutput(String s) throws IOException;

	public abstract boolean exists2(String s);

	public abstract void makeParentDirs(String s);

	public abstract void removeEntry(String s) throws NoSuchElementException,
			IOException;

	public abstract void renameEntry(String s, String s0)
			throws NoSuchElementException, IOException;

	/**
	 * Creates an output buffer from an output stream.
	 */
	public abstract SafeOutputStream wrapOutput(OutputStream outputstream)
			throws IOException;

	
}
