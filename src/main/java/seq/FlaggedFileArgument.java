/*
 * Adds two boolean flags, locked and archived, both false after construction; the constructor
 * passes alternateFlag on as FileListArgument's label and hint as its repeat label.
 */
package seq;

public class FlaggedFileArgument
        extends FileListArgument {
    private boolean locked;
    private boolean archived;

    public FlaggedFileArgument(String key, String name, String alternateFlag, String hint) {
        super(key, name, alternateFlag, hint);
        locked = false;
        archived = false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
