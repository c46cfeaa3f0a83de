/*
 * Declares the abstract file operations that a file system implementation must supply, such as
 * sizes, moves, deletes, listings, path handling and opening streams or random-access files. It
 * also keeps one static int array of flags, shared by every subclass and instance, that can be
 * read and replaced.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/** The operations of a file system of the database engine; holds the engine's file state flags. */
public abstract class IntArrayState {

	/**
	 * Static, so every subclass and every instance sees the same array.
	 */
	private static int[] state;

	/** The flags in force; null normally. */
	public static int[] snapshot() {
		// Returns the stored reference itself, not a copy, so changes to its elements show through
		// getFlags as well.
		return state;
	}

	/**
	 * Replaces the shared array with the given one, null included; a later snapshot returns
	 * exactly this reference.
	 */
	public static void restore(int[] flags) {
		state = flags;
	}

	public static int[] getFlags() {
		return state;
	}

	public abstract long fileSize(String name);

	public abstract void moveFile(String oldName, String newName) throws SQLException;

	public abstract boolean createFile(String fileName);

	public abstract boolean fileExists(String fileName);

	public abstract void deleteFile(String fileName) throws SQLException;

	/**
	 * Unlike deleteFile, reports failure through its boolean result instead of an SQLException.
	 */
	public abstract boolean tryDelete(String fileName);

	public abstract String createTempFile(String fileName, String suffix, boolean deleteOnExit, boolean isLocal)
			throws IOException;

	public abstract String[] listFiles(String folderName) throws SQLException;

	public abstract void deleteRecursive(String fileName, boolean tryOnly) throws SQLException;

	public abstract boolean isReadOnly(String fileName);

	public abstract String getCanonicalPath(String fileName) throws SQLException;

	public abstract String getParent2(String fileName);

	public abstract boolean isDirectory2(String fileName);

	public abstract boolean isAbsolute2(String fileName);

	public abstract String getAbsolutePath3(String fileName);

	public abstract long lastModified2(String fileName);

	public abstract boolean isWritable(String fileName);

	public abstract void copyFile(String original, String copy) throws SQLException;

	public abstract void createDirectories(String f) throws SQLException;

	public abstract String getFileName(String file);

	public abstract boolean isPathPrefix(String prefix, String fullFilename);

	public abstract OutputStream newOutputStream(String fileName, boolean append) throws SQLException;

	public abstract InputStream newInputStream(String fileName) throws IOException;

	public abstract RandomAccessSource openRandomAccessFile(String fileName, String mode) throws IOException;
}
