/*
 * Holds a named list of file entries for a DirectoryImporter. addEntry wraps each file with the
 * owner and a display name, and getNames returns the entries' names in insertion order.
 */
package seq;

import java.io.File;
import java.util.Vector;

class FileEntryList {
    String name;
    Vector entries;
    final DirectoryImporter owner;

    FileEntryList(DirectoryImporter importer, String name) {
        this.owner = importer;
        this.name = name;
        this.entries = new Vector();
    }

    void addEntry(File file, String displayName) {
        this.entries.add(new FileEntry(this.owner, file, displayName));
    }

    /**
     * The check flag is read once; when it is 0 the loop exits before filling any slot.
     */
    String[] getNames() {
        int flag = AbstractExportAction.getCheckFlag();
        String[] names = new String[this.entries.size()];
        int i = 0;
        while (i < this.entries.size()) {
            if (flag == 0) {
                break;
            }
            names[i] = ((FileEntry) this.entries.elementAt(i)).getName();
            i++;
        }
        return names;
    }
}
