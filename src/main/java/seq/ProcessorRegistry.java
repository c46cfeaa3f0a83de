package seq;

import java.sql.SQLException;

/**
 * The processors that remove the entries of a database that are directories
 * (the file system the name belongs to deletes them with their contents).
 */
public class ProcessorRegistry {

    private final DiskFileSystem fileSystem;

    private ProcessorRegistry(DiskFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    /** The processor for the given entry. */
    public static ProcessorRegistry lookup(String fileName) {
        return new ProcessorRegistry(DiskFileSystem.getInstance());
    }

    /** Deletes the directory and what it holds; with tryOnly, leaves what cannot be deleted. */
    public void execute(String fileName, boolean tryOnly) throws SQLException {
        fileSystem.deleteRecursive(fileName, tryOnly);
    }
}
