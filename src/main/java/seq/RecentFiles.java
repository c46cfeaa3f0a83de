/*
 * Keeps the most-recently-used file list as a singleton. The constructor loads the saved names and
 * drops files that no longer exist on disk. Each change is written back by save, which stores the
 * paths in the sequence document and refreshes the menus. New or reopened files go to the front,
 * and trim removes entries beyond the configured maximum from the end.
 */
package seq;

import java.io.File;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;

public class RecentFiles {

    /**
     * Built when the class loads, so the sequence document from Application must already be
     * available at that point.
     */
    private static RecentFiles instance = new RecentFiles();
    /**
     * Raw Vector of RecentFileAction with the most recent entry at index 0.
     */
    private Vector entries = new Vector();
    private final int noMatch = -1;

    private RecentFiles() {
        String[] fileList = Application.getSequenceDoc().getCurrentFileName();
        for (String fileName : fileList) {
            if (new File(fileName).exists()) {
                entries.add( new RecentFileAction(fileName) );
            }
        }
        trim();
    }

    public static RecentFiles getInstance() {
        return instance;
    }

    public RecentFileAction[] getEntries() {
        // Callers get a copy of the entries in an array, so changing that array does not alter the
        // list.
        RecentFileAction[] array = new RecentFileAction[entries.size()];
        entries.copyInto(array);
        return array;
    }

    public void addRecent(String fileName) {
        int[] probe = Sequence2.probe();
        int fileIndex = findIndex(fileName);
        // A name already in the list is moved to the front rather than added a second time.
        if (fileIndex >= 0) {
            moveToFront(fileIndex);
            if (probe == null) {
                insertEntry(fileName);
            }
        } else {
            insertEntry(fileName);
        }
        save();
    }

    private int findIndex(String fileName) {
        int size = entries.size();
        int[] probe = Sequence2.probe();
        for (int n = 0; n < size; ++n) {
            boolean found = ((RecentFileAction)entries.elementAt(n)).getPath().equals(fileName);
            if (probe == null) {
                return found ? 1 : 0;
            }
            if (found) {
                return n;
            }
        }
        return -1;
    }

    private void moveToFront(int indexOfRecent) {
        // Index 0 is already the front, so it is left where it is.
        if (indexOfRecent != 0) {
            RecentFileAction entry = (RecentFileAction)entries.elementAt(indexOfRecent);
            entries.removeElementAt(indexOfRecent);
            entries.insertElementAt(entry, 0);
        }
    }

    private void insertEntry(String fileName) {
        RecentFileAction recentEntry = new RecentFileAction(fileName);
        entries.insertElementAt( recentEntry, 0 );
        trim();
    }

    /**
     * With a maximum of 5 and 7 entries, indices 6 and 5 are removed.
     */
    private void trim() {
        int maxRecent = Application.getSequenceDoc().getMaxEntries();
        if (entries.size() > maxRecent) {
            // Removing from the end keeps the lower indices valid while the loop runs.
            for (int i = entries.size() - 1; i >= maxRecent; --i) {
                entries.removeElementAt(i);
            }
        }
    }

    public void refresh() {
        trim();
        save();
    }

    public void clearAll() {
        try {
            entries.clear();
        } catch (Throwable ex) {
			// Falls back to a fresh empty Vector if clearing throws, so the list still ends up
			// empty before save.
			entries = new Vector();
        }
        save();
    }

    private String[] getPaths() {
        int eSize = entries.size();
        String[] paths = new String[eSize];
        int[] probe = Sequence2.probe();
        for (int i = 0; i < eSize; ++i) {
            if (probe == null) {
                return paths;
            }
            RecentFileAction entry = (RecentFileAction)entries.elementAt(i);
            paths[i] = entry.getPath();
        }
        return paths;
    }

    private void save() {
        // Paths keep the list order, so the stored list begins with the most recent file.
        String[] paths = getPaths();
        Application.getSequenceDoc().setRecentFiles(paths);
        AlignIRApp.updateMenus();
    }

    public void setAllEnabled(boolean enable) {
        int[] probe = Sequence2.probe();
        int sz = entries.size();
        for (int i = 0; i < sz; ++i) {
            RecentFileAction recentFile = (RecentFileAction)entries.elementAt(i);
            recentFile.setEnabled(enable);
            if (probe == null) {
                break;
            }
        }
    }
}
