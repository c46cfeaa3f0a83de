package seq.app;

import java.util.Vector;

/**
 * A background thread that keeps collecting search results while the application is busy.
 */
public class PollingThread extends Thread {

    /**
     * The name of this thread, to describe what it does.
     */
    private final static String threadName = decode(120, prepare(""));

    /**
     * The list passed to the owner when collecting results.
     */
    Vector items;

    /**
     * The paths passed to the owner when collecting results.
     */
    String[] paths;

    /**
     * The search operation which owns and initiates this polling task.
     */
    final AppDriver owner;

    /**
     * Creates a new polling task for the search operation.
     *
     * @param owner the search operation tracker.
     * @param paths the paths passed to the owner.
     * @param items the list passed to the owner.
     */
    private PollingThread(AppDriver owner, String[] paths, Vector items) {
        super(threadName);
        this.owner = owner;
        this.paths = paths;
        this.items = items;
    }

    /**
     * Waits, then collects results repeatedly while the application is busy, and once more at the end.
     */
    @Override
    public void run() {
        boolean trouble = Application.isRelaxed();

        owner.sleepFor(500);

        // Wait longer if the application is not busy yet.
        if (!Application.isBusy()) {
            owner.sleepFor(2000);
        }

        while (Application.isBusy()) {
            owner.sleepFor(500);
            owner.collectResults(paths, items);
            if (trouble) { return; }
        }
        
        owner.collectResults(paths, items);
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x37;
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
                    mask = 117;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
