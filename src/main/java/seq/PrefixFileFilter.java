/*
 * Filters files by testing each file's name against the owning BackupManager's prefixes, in array
 * order.
 */
package seq;

import java.io.File;
import java.io.FileFilter;

class PrefixFileFilter implements FileFilter {
    final BackupManager owner;

    private PrefixFileFilter(final BackupManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        int[] flags = AppUtils.getState();
        for (int i = 0; i < owner.prefixes.length; i++) {
            boolean matches = name.startsWith(owner.prefixes[i]);
            if (flags != null) {
                return matches;
            }
            if (matches) {
                return true;
            }
        }
        // An empty prefix array, or a name that matches no prefix, rejects the file.
        return false;
    }

    /**
     * This is the constructor other classes can reach; it delegates to the private one, and the
     * Sentinel is not stored.
     */
    PrefixFileFilter(final BackupManager owner, final Sentinel sentinel) {
        this(owner);
    }
}
