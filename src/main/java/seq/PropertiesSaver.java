/*
 * Runs a loop that, about once a second, reads the property file into a PropertyStore and copies
 * those entries into the shared map; when AppContext has no menu actions the merged map is written
 * back, and when the file does not exist yet the map is written to create it. shutdown sets the
 * flag the loop tests and then joins, so the caller waits for the current pass, including its
 * one-second sleep, to end. The file name and the stored comment come from the strings table built
 * in the static block.
 */
package seq;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

/**
 * Thread that once a second merges the property file into the given
 * map and writes the map back to the property file.
 **/
class PropertiesSaver extends Thread {
    // ===========================================================
    //                       Member Variables
    // ===========================================================

    private final File file;
    private final Map<Object, Object> props;
    private volatile boolean running;

    // ===========================================================
    //                      Constructor
    // ===========================================================

    /**
     * Constructor
     */
    PropertiesSaver(AppContext owner, Map props) {
        this.owner = owner;
        // strings is filled by the static initializer before any instance exists; getPath reports
        // the absolute path, while reads and writes use only the file's name.
        this.file = new File(strings[0]);
        this.props = props;
    }

    // ===========================================================
    //                         Methods
    // ===========================================================

    /**
     * return the properties path
     */
    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Asks the thread to finish and blocks until it has completed.
     */
    public void shutdown() {
        // Setting this flag makes the while condition in run false, so the loop ends after its
        // current pass.
        running = true;

        try {
            // An interrupt while waiting is swallowed, so shutdown can return before the thread
            // has finished.
            join();
        } catch (InterruptedException e) {
            // don't print
        }
    }

    // ===========================================================
    //                Methods from SuperClass
    // ===========================================================

    public void run() {
        MenuAction[] menuActions = AppContext.getMenuActions();

        while (!running) {
            try {
                PropertyStore saved = new PropertyStore();

                if (file.exists()) {
                    saved.load(FileUtils2.openInput(file.getName()));
                    // Values read from the file replace matching keys already in the map.
                    props.putAll(saved);

                    if (menuActions == null) {
                        OutputStream out = FileUtils2.openOutput(file.getName(), false);
                        // saved already holds the file's entries, so after this putAll the written
                        // file holds both, with map values winning.
                        saved.putAll(props);
                        saved.store(out, strings[1]);
                    }

                } else {
                    OutputStream out = FileUtils2.openOutput(file.getName(), false);
                    saved.putAll(props);
                    saved.store(out, strings[1]);
                }

                Thread.sleep(1000);
            } catch (Exception e) {
                owner.logError(e);

                // With menu actions present the loop continues after a failure; without them the
                // first error ends the thread.
                if (menuActions == null) {
                    break;
                }
            }
        }
    }

    final AppContext owner;
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        // The packed string is cut into chunks: the first is 22 characters long, and each later
        // chunk's length is read from the character that follows the previous chunk, which is then
        // skipped.
        int count = 0, slot, length = "".length();
        char chunkLength = 22;
        int pos = -1;
        if (length > 0) while (true) {
            char[] chars = "".substring(++pos, pos + chunkLength).toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 99;
            }

            for (int key = 6, i = 0; chars.length > i; ++i) {
                slot = i % 7;
                // Each character is XORed with 6 XOR a constant chosen by its index modulo 7.
                chars[i] ^= (char) (slot < 4 ? slot < 2 ? slot == 0 ? key ^ 103 : key ^ 34 : slot == 2 ? key ^ 6 : key ^ 22 : slot == 4 ? key ^ 91 : slot == 5 ? key ^ 110 : key ^ 99);
            }

            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = "".charAt(pos);
        }
        strings = decoded;
    }
}
