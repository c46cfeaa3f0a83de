package seq.commondialogs;

/** Shared state flags of the file and option dialogs. */
class ThreadStateCache {

    private static int[] state = new int[0];

    static int[] getState() {
        return state;
    }

    static int[] getSharedState() {
        return ShortcutDialog.getSharedState();
    }
}
