package seq.app;

import java.util.Vector;

/**
 * A background thread that runs one part of a search.
 */
class SearchThread extends Thread {

    /**
     * The name of this thread, to describe what it does.
     */
    private final static String threadName = decode(47, prepare(""));

    /**
     * The index number for the thread.
     */
    int index;

    /**
     * The list passed to the search.
     */
    Vector items;

    /**
     * The paths to search.
     */
    String[] paths;

    /**
     * The search operation which owns and initiates this search thread.
     */
    final AppDriver owner;

    /**
     * Creates a new search thread for the search operation.
     *
     * @param owner the search operation tracker.
     * @param index the index number for the thread.
     * @param items the list passed to the search.
     */
    SearchThread(AppDriver owner, int index, Vector items) {
        super(threadName);
        this.owner = owner;
        this.index = index;
        this.items = items;
    }

    /**
     * The main execution point for the background search process.
     */
    @Override
    public void run() {
        owner.search(index, paths, items);
    }

    /**
     * Associates a set of paths to the search task.
     *
     * @param paths the paths to search.
     */
    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x47;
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
                    mask = 120;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
