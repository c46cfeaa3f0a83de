/*
 * Keeps a process-wide, synchronized list of Connection2 handlers behind a singleton created
 * during class initialization. Callers register handlers, read them by index or count, and
 * unregister them, which also closes them. shutdownAll closes and drops entries, and removeNulls
 * drops null entries. Both bulk methods walk the list only while Connection2.getSessionKeys()
 * returned null, and log any RuntimeException with a message from the table built in the static
 * initializer.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import seq.app.Application;

public class HandlerRegistry {

    private static HandlerRegistry instance;
    /**
     * Raw Vector whose entries are cast to Connection2 on read; it can hold null entries, which
     * removeNulls clears.
     */
    private Vector handlers = new Vector();
    private static final String[] messages;

    private HandlerRegistry() {
    }

    public synchronized void register(Connection2 handler) {
        handlers.add(handler);
    }

    public synchronized int size() {
        return handlers.size();
    }

    public synchronized Connection2 get(int i) {
        // Any exception from elementAt is swallowed, so an index outside 0..size()-1 yields null;
        // for example, get(3) on a two-element list returns null.
        try {
            return (Connection2) handlers.elementAt(i);
        } catch (Exception e) {
        }
        return null;
    }

    public synchronized void unregister(Connection2 handler) {
        // Closes the handler even when it was not in the list.
        handlers.remove(handler);
        handler.close();
        handler = null;
    }

    public static HandlerRegistry getInstance() {
        return instance;
    }

    public synchronized void shutdownAll() {
        // Read once before the loop; a non-null result stops the loop before the first entry is
        // touched.
        int[] sessionKeys = Connection2.getSessionKeys();
        try {
            for (Iterator hs = handlers.iterator(); hs.hasNext();) {
                Connection2 conn = (Connection2) hs.next();
                if (sessionKeys != null)
                    break;
                try {
                    if (conn != null) {
                        conn.close();
                    }
                    // Removing through the iterator rather than the Vector keeps the iteration
                    // valid.
                    hs.remove();
                } catch (RuntimeException e) {
                    // Goes to the outer catch, which logs and abandons the remaining entries.
                    throw e;
                }
                if (sessionKeys != null)
                    break;
            }
        } catch (RuntimeException e) {
            Application.logException(messages[0], e);
        }
    }

    public synchronized void removeNulls() {
        int[] sessionKeys = Connection2.getSessionKeys();
        try {
            Iterator hs = handlers.iterator();
            do {
                if (!hs.hasNext())
                    break;
                Connection2 conn = (Connection2) hs.next();
                if (sessionKeys != null)
                    break;
                try {
                    if (conn == null) {
                        // Non-null handlers are left in place and are not closed.
                        hs.remove();
                    }
                } catch (RuntimeException e) {
                    throw e;
                }
            } while (sessionKeys == null);
        } catch (RuntimeException e) {
            Application.logException(messages[1], e);
        }
    }

    static {
        // the message table is packed into a string of length-prefixed, xor-encoded parts
        String[] temp = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '3';
        int offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            // Each part is preceded by its own length char, and its chars are xor-ed with a key
            // that cycles every 7 positions.
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 14);
            }
            for (int j = 0; j < chars.length; j++) {
                int mod = j % 7;
                chars[j] = (char) (chars[j] ^ (94 ^ (mod == 0 ? 88 : mod == 1 ? 61 : mod == 2 ? 98
                        : mod == 3 ? 2 : mod == 4 ? 84 : mod == 5 ? 108 : 14)));
            }
            temp[count++] = new String(chars).intern();
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        messages = temp;
        // Created after messages is assigned, so the logging paths can index the table.
        instance = new HandlerRegistry();
    }
}
