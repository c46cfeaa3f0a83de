package seq;

import java.io.File;
import java.io.IOException;

public final class FileUtil {
	private FileUtil() {
	}

	// the canonical path of a file, or its absolute path when that cannot be found
	public static String canonicalOrAbsolutePath(String path) {
		File f = new File(path);
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			return f.getAbsolutePath();
		}
	}
}
