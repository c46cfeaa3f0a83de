/*
 * Routes errors thrown while dispatching AWT events to the Application's reporting methods instead
 * of letting them propagate. A static block fills a three-entry message table at class load, and
 * dispatchEvent picks entries by error type. An out-of-memory error first releases a cache segment
 * and is then reported. A string index error is queued as pending and logged. Any other error is
 * logged, and is queued only when shutdown is pending.
 */
package seq.app;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * The wrapper for the system event queue.
 */
public class ExceptionSafeEventQueue extends EventQueue {

    /**
     * Stored messages used as part of error handling.
     */
    private static final String[] messages;

    // Decodes the stored strings; every chunk after the first is preceded by its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '#';
        int index = -1;
        // index starts at -1 so the first increment lands on 0. After each chunk, index points at
        // the next chunk's length char, which the following increment skips. For example, a first
        // chunk of 35 reads substring(0, 35), and then the length char sits at 35.
        if (length > 0) while (true) {
            index++;
            decoded[count++] = decode(90, prepare(packed.substring(index, index + chunk)));
            if ((index += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(index);
        }
        messages = decoded;
    }

    /**
     * Dispatches the event and reports errors instead of letting them escape.
     */
    @Override
    protected void dispatchEvent(AWTEvent event) {
        try {
            super.dispatchEvent(event);
        }
        catch (OutOfMemoryError err) {
            // The cache segment is released before reporting, so the reporting calls run with that
            // memory already freed.
            Application.releaseCacheSegment();
            Application.reportErrorIfNew(err, messages[0]);
        }
        catch (StringIndexOutOfBoundsException sioob) {
            Application.addPendingError(messages[1], sioob);
            Application.logError(sioob, messages[2], null);
        }
        catch (Throwable err) {
            String sourceMethod = messages[2];
            // An out-of-memory error raised while logging is rethrown out of dispatchEvent. Other
            // errors from these calls also propagate, since none is caught here.
            try {
                Application.logError(err, sourceMethod, null);
                if (Application.isShutdownPending()) {
                    Application.addPendingError(sourceMethod, err);
                }
            }
            catch (OutOfMemoryError nextErr) {
                throw nextErr;
            }
        }
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    /**
     * Decodes a stored string with the given key.
     */
    private static String decode(int key, char[] chars) {
        // Each char is XORed with key ^ mask, with the mask cycling through seven values by
        // position modulo 7. Because XOR undoes itself, running the same key over the result
        // restores the input.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
