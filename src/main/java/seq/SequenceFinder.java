package seq;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Finds the files of a database in a directory: the file named as the
 * database and those named as it with a suffix (name.something); with no
 * name, the script file of each database there.
 */
public class SequenceFinder {

    /**
     * The full names of the files of database <code>name</code> in <code>dir</code>
     * (the current directory when null); directories among them only when
     * <code>withDirectories</code> is set.
     */
    public static ArrayList find(String name, String dir, boolean withDirectories) throws SQLException {
        DiskFileSystem fs = DiskFileSystem.getInstance();
        ArrayList found = new ArrayList();
        // an absolute folder: the file system takes a one-character name for the user's home
        String[] files = fs.listFiles(new File(dir == null ? "." : dir).getAbsolutePath());
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            String fileName = fs.getFileName(file);
            if (name == null || name.length() == 0 ? !fileName.endsWith(".script.sql")
                    : !(fileName.equals(name) || fileName.startsWith(name + "."))) {
                continue;
            }
            if (!withDirectories && fs.isDirectory2(file)) {
                continue;
            }
            found.add(file);
        }
        return found;
    }
}
