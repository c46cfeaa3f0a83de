package seq;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Finds the files of a database in a directory: the file named as the
 * database and those named as it with a suffix (name.something).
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
        String[] files = fs.listFiles(dir == null ? "." : dir);
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            String fileName = fs.getFileName(file);
            if (name == null || !(fileName.equals(name) || fileName.startsWith(name + "."))) {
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
