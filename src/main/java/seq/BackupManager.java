package seq;

import java.io.File;

/**
 * Keeps the process files of the running sessions in the cache directory:
 * each holds the key (user) of a session and when it last wrote. A fresh file
 * of another user means the data is in use elsewhere.
 */
public class BackupManager {
    private static BackupManager instance;

    /** The name prefixes of the process files. */
    final String[] prefixes = { "pfs" };

    private final File cacheDir;

    private BackupManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized BackupManager getInstance() {
        if (instance == null) {
            instance = new BackupManager(ConfigSettings.getCacheRootDir());
        }
        return instance;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /** The prefix a new process file takes. */
    public String choosePrefix() {
        return prefixes[0];
    }

    /** The process files in the cache directory. */
    public CacheFileList listBackups() {
        File[] files = cacheDir.listFiles(new PrefixFileFilter(this, null));
        return new CacheFileList(files == null ? new File[0] : files);
    }

    /**
     * Throws when another user holds the data: expired files are deleted,
     * the files of this user and the older files of each user are passed over.
     */
    public void checkBackups() throws LockException {
        CacheFileList list = listBackups();
        list.removeExpired();
        list.removeByName(System.getProperty("user.name"));
        list.removeDuplicates();
        if (list.size() > 0) {
            list.logDetails();
            throw new LockException(list.summary());
        }
    }
}
