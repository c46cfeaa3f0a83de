package seq;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A timer which can be cancelled.
 */
public class CancellableTimer {

    /**
     * Cancel the timer.
     */
    public void cancel() {
        running = true;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    private volatile boolean running;
    private Thread thread;

    private static SimpleDateFormat dateFormat;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        // each chunk is prefixed by its length
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(12, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        dateFormat = new SimpleDateFormat(decoded[1] == null ? "" : decoded[1], Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone(decoded[0] == null ? "" : decoded[0]));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
