package seq.app;

import java.io.File;
import java.util.Vector;

import seq.FileNames;

/**
 * Background thread that collects files and, after a wait, hands them to the main window.
 */
class FileQueueThread extends Thread {

    /**
     * The name used to identify the behavior of this thread.
     */
    private final static String threadName = decode(38, prepare(""));

    /**
     * The state of this background thread.
     */
    private boolean running = false;

    /**
     * The list of files pending hand-over.
     */
    private Vector pending = new Vector();

    /**
     * The total time in milliseconds to wait before the hand-over; grows as files are added.
     */
    private int limit = 100;

    /**
     * The amount added to the limit for each added file or folder.
     */
    private int step = 4;

    /**
     * The time waited so far, in milliseconds.
     */
    private int count = 0;

    /**
     * The main window which receives the collected files.
     */
    final MainWindow owner;

    /**
     * Creates a new queue handling thread.
     *
     * @param owner the main window which receives the collected files.
     */
    FileQueueThread(MainWindow owner) {
        super(threadName);
        this.owner = owner;
        running = true;
    }

    /**
     * Waits until the limit is reached and the application is no longer processing, then hands the pending files
     * to the main window.
     */
    @Override
    public void run() {
        boolean trouble = Application.isRelaxed();

        while (count < limit) {
            int remaining = limit - count;
            if (trouble) {
                pause(500);
                return;
            }
            if (remaining > 0 && pause(remaining)) {
                count += remaining;
                continue;
            }

            // Advance by a fixed amount if the wait was interrupted.
            count += 10;
        }

        while (AlignIRApp.isProcessing()) {
            pause(500);
            if (trouble) { return; }
        }

        running = false;
        owner.openSelection(pending);
        clearPending();
    }

    /**
     * Removes all files from the pending queue.
     */
    void clearPending() {
        pending.clear();
    }

    /**
     * Checks if there are files waiting to be handed over.
     *
     * @return {@code true} if there are pending files.
     */
    private boolean hasPending() {
        return pending != null && pending.size() != 0;
    }

    /**
     * Adds the specified file to the pending list. For a directory, the files directly inside it are added.
     *
     * @param file the file to add.
     */
    void add(File file) {
        boolean trouble = Application.isRelaxed();
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            addDirectory(file);
            if (trouble) {
                pending.add(file);
            }
        }
        else {
            pending.add(file);
        }
        limit += step;
    }

    /**
     * Adds the files collected from a folder to the pending list.
     *
     * @param file the folder whose files are added.
     */
    private void addDirectory(File file) {
        Vector addedFiles = collectFiles(file);
        boolean trouble = Application.isStrictMode();

        for (int q = 0; q < addedFiles.size(); q++) {
            File subfile = (File)addedFiles.elementAt(q);

            pending.add(subfile);
            if (!trouble) { break; }
        }
    }

    /**
     * Collects the visible files directly inside a folder. If one of them passes the file check, only that file
     * is returned.
     *
     * @param file the directory to collect files from.
     * @return the list of files in the specified directory. The list is empty if nothing is in the directory.
     */
    private Vector collectFiles(File file) {
        Vector addedFiles = new Vector();
        File[] subfiles = file.listFiles();
        boolean trouble = Application.isRelaxed();

        if (subfiles == null || subfiles.length < 1) {
            return addedFiles;
        }

        for (int q = 0; q < subfiles.length; q++) {

            // A file that passes the check is taken alone.
            File subfile = subfiles[q];
            if (subfile != null && subfile.isFile() && FileNames.isAppFile(subfile.getName())) {
                addedFiles.clear();
                addedFiles.add(subfile);
                return addedFiles;
            }

            if (subfile.isFile() && !subfile.isHidden()) {
                addedFiles.add(subfile);
            }
            if (trouble) { break; }
        }

        return addedFiles;
    }

    /**
     * Adds the list of paths to the list of files to be processed.
     *
     * @param paths the path list.
     */
    void addPaths(String[] paths) {
        boolean trouble = Application.isRelaxed();
        for (int q = 0; q < paths.length; q++) {
            File file = new File(paths[q]);

            pending.add(file);
            if (trouble) { break; }
        }
    }

    /**
     * Sleeps for the given time.
     *
     * @param expectedRuntime the time to sleep, in milliseconds.
     * @return {@code true} if the sleep completed, {@code false} if something interrupted it.
     */
    private boolean pause(int expectedRuntime) {
        try {
            Thread.sleep(expectedRuntime);
            return true;
        }
        catch (InterruptedException ex) {
            return false;
        }
    }

    /**
     * Checks if this thread is currently running.
     *
     * @return {@code true} if this thread is running.
     */
    boolean isRunning() {
        return running;
    }

    /**
     * Provides insight into the existence of any pending files.
     *
     * @param that the thread containing the actual files.
     * @return {@code true} if the thread has any files.
     */
    static boolean hasPendingIn(FileQueueThread that) {
        return that.hasPending();
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    /**
     * Decodes a stored string with the given key.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
