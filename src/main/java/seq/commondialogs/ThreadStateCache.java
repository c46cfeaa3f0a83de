package seq.commondialogs;

/** Shared state flags of the file and option dialogs. */
class ThreadStateCache {

    private static int[] state;

    static int[] getState() {
        return state;
    }

    static int[] getSharedState() {
        return ShortcutDialog.getSharedState();
    }
}
