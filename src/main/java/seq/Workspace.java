package seq;

import java.util.Vector;

/** The workspace of open items (the item tree). */
public interface Workspace {

    int getUndoCount();

    boolean canUndoOnly();

    boolean canRedoOnly();

    boolean isIdle();

    void moveItems(Vector seqs, boolean isUndoable);

    boolean isRemovable(Sequence s);

    boolean isRemovableFolder(Sequence2 node);

    Sequence[] getSelectedItems();

    /** Whether the item is among the selected items. */
    default boolean isSelected(Sequence s) {
        Sequence[] selected = getSelectedItems();
        if (selected != null) {
            for (Sequence item : selected) {
                if (item == s) {
                    return true;
                }
            }
        }
        return false;
    }

    Sequence2[] getSelectedGroups();

    /** The root items of the workspace, taken together. */
    PageBuffer getBuffer();

    void undoRecord(boolean forward);

    String getFileName();

    ConfigSettings getOwner();

    Workspace getItemTree();
}
