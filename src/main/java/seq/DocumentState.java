package seq;

import seq.app.Application;

/** The state of the document open in the workspace (the item tree's file). */
public class DocumentState {

    private static ItemTree tree() {
        Workspace ws = Application.getWorkspace();
        return ws instanceof ItemTree ? (ItemTree) ws : null;
    }

    public static String getCurrentFileName() {
        ItemTree tree = tree();
        return tree == null ? null : tree.getFileName();
    }

    public static boolean isDocumentOpen() {
        ItemTree tree = tree();
        return tree != null && tree.isOpen();
    }

    public static boolean isDirty() {
        ItemTree tree = tree();
        return tree != null && tree.isChanged();
    }

    /** True while an open document has all its changes saved. */
    public static boolean isPersistent() {
        return isDocumentOpen() && !isDirty();
    }

    /** A flag holder: the file name is shown unless it is set. */
    public static boolean isSuppressed() {
        return false;
    }

    /** Closes the open document when asked to, and clears the state. */
    public static void resetState(boolean close) throws AppException {
        ItemTree tree = tree();
        if (close && tree != null && tree.isOpen())
            tree.closeFile();
    }
}
