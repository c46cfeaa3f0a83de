/*
 * Implements the FileStore operations on the local disk through java.io.File, with static helpers
 * the instance methods delegate to. Deletion and renaming ignore the boolean results that File
 * returns. Path resolution tries the canonical form and falls back to the absolute form. Opening
 * input turns any failure into an IOException.
 */
package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.Random;

public class LocalFileSystem implements FileStore {

	/**
	 * Both flags are computed once at class load from how this platform's File treats empty and
	 * root paths.
	 */
	public final static boolean emptyPathEqual= new File("").equals(new File(""));
    public final static boolean rootHasSeparator= new File("/").getPath().endsWith(File.separator);

    /**
     * Seeded from the clock, so the sequence differs between runs.
     */
    static final Random random= new Random(System.currentTimeMillis());

	public boolean exists2(String path) {
		return new File(path).exists();
	}

	public InputStream openInput(String path) throws IOException {
		try {
			return new FileInputStream(new File(path));
		} catch (Throwable t) {
			// Runtime errors such as a SecurityException are also reported to callers as
			// IOException.
			throw toIOException(t);
		}
	}

	public void makeParentDirs(String path) {
		createParentDirs(new File(path));
	}

    /* (non-Javadoc)
	 * @see seq.FileStore#removeEntry(java.lang.String)
	 */
	public void removeEntry(String path) throws NoSuchElementException, IOException {
        // A missing path is silently ignored rather than raising NoSuchElementException.
        if (exists2(path))
        	deleteFile2(path);
	}

	public void renameEntry(String name, String newName) throws NoSuchElementException, IOException {
		renameFile2(name, newName);
	}

	public OutputStream openOutput(String path) throws IOException {
		return new FileOutputStream(new File(path));
	}
	
	public static void deleteFile2(String name) {
        new File(name).delete();
    }

    public static void deleteFileTree(File named) {
        RuntimeSupport.deleteOnExit(named);
    }

    public static boolean pathExists(String path) {
        return new File(path).exists();
    }

	public static boolean resourceExists(String resource, boolean checkClass, Class wantedClass) {
		// An empty or null name is never looked up. With checkClass set, the name is resolved as a
		// class resource relative to wantedClass; otherwise it is checked as a file path.
		if (resource==null||resource.length()==0)
	          return false;
	      if(checkClass)
	          return null != wantedClass.getResource(resource);
	      return pathExists(resource);
	}

	/**
	 * Accepts Strings.
	 * @param name existing file name.
	 * @param newName new name.
	 */
	public static void renameFile2(final String name, final String newName) {
		// The target is deleted before the source is checked. A missing source still removes an
		// existing newName.
		deleteFile2(newName);
		if(pathExists(name))
			new File(name).renameTo(new File(newName));
	}
    /**
	 * Handle all kinds of throwables by translating to the declared
	 * exception type.
	 */
	public static IOException toIOException(Throwable t) {
		if (t instanceof IOException)
			return (IOException) t;
		// Only the message is carried over; the original throwable is not attached as the cause.
		return new IOException(t.getMessage());
	}

	
    /**
     * @param cannonName the cannonic path.
     * @return absolute path.
     */
    public static String getAbsolutePath2(String cannonName) {
        return new File(cannonName).getAbsolutePath();
    }

    /**
     * @param path existing file.
     * @return cannonic file.
     * @throws IOException trouble checking.
     */
    public static File getCanonicalFile(File path) throws IOException{
        return new File(path.getCanonicalPath());
    }

    /**
     * @param path that exists.
     * @return File for cannonic path.
     * @throws IOException problem solving path.
     */
    public static File toCanonicalFile(String path) throws IOException{
        return new File(new File(path).getCanonicalPath());
    }

    /**
     * @param path as String
     * @return its canonicpath.
     * @throws IOException problem solving path.
     */
    public static String getCanonicalPath2(final String path) throws IOException{
        return new File(path).getCanonicalPath();
    }

    public static String canonicalOrAbsolutePath(String path) {
        try{
            return getCanonicalPath2(path);
        }catch (Exception e) {
            // Any failure during canonical resolution, not only an IOException, falls back to the
            // absolute path, which needs no file system lookup.
            return getAbsolutePath2(path);
        }
    }

    public static void createParentDirs(final File name) {
        // When File reports no parent, the path is searched for a forward slash. A slash at index
        // 0 or no slash at all creates nothing.
        final String parent=name.getParent();
        if(null!=parent) {
            new File(parent).mkdirs();
        } else {
            final String namePath=name.getPath();
            final int slashIndex=namePath.lastIndexOf('/');
            if(slashIndex>0) {
                String path=namePath.substring(0, slashIndex);
                new File(path).mkdirs();
            }
        }
    }

    public SafeOutputStream wrapOutput(OutputStream stream) throws IOException {
        // The stream must be a FileOutputStream, as returned by openOutput; any other stream fails
        // the cast with a ClassCastException.
        return new FileOutputWrapper(this, (FileOutputStream) stream);
    }
}
