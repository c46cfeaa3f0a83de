/*
 * Runs as a daemon watchdog that, once started, waits five seconds, logs a message, waits a
 * further 200 ms and then forcibly halts the JVM with status -1. Its thread name and log message
 * come from a label table that the static initializer builds once by XOR-decoding packed text.
 * Class initialization fills that table before any constructor can use it.
 */
package seq;

import seq.app.Application;

final class ExitThread extends Thread {
    private static final String[] labels;

    private ExitThread() {
        this.setName(labels[0]);
        // Daemon status means this thread alone never keeps the JVM alive; if every non-daemon
        // thread ends before the five seconds pass, the halt below never runs.
        this.setDaemon(true);
    }

    @Override
    public void run() {
        MainApplication.sleepFor(5000);
        Application.logMessage(labels[1]);
        // This short pause after logging gives the message a chance to be written out before the
        // process stops.
        MainApplication.sleepFor(200);
        // Unlike exit, halt runs no shutdown hooks, so nothing registered with Runtime runs after
        // this call.
        Runtime.getRuntime().halt(-1);
    }

    /**
     * The marker argument is ignored; it only selects this package-visible overload over the
     * private constructor.
     */
    ExitThread(ThreadAccessMarker marker) {
        this();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0xb);
        }

        return chars;
    }

    // XOR-decodes an embedded string with the seed and a position-dependent mask
    private static String decode(int seed, char[] chars) {
        // Each char is XORed with the seed combined with one of seven masks chosen by i % 7, so
        // the mask pattern repeats every seven characters.
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }

    // Unpacks the length-prefixed encoded labels
    static {
        String[] values = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u001e';
        int pos = -1;
        // The first part's length is the initial partLength; after each part, one char gives the
        // length of the next part, and the ++pos at the top of the loop steps past that char.
        if (length > 0) while (true) {
            ++pos;
            String part = decode(29, decodeChars(packed.substring(pos, pos + partLength)));
            values[index++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }

        labels = values;
    }
}
