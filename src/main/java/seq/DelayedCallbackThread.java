/*
 * Waits out a delay in 100 ms steps, then calls runDelayed with the stored flag on a Database held
 * only weakly, and logs any RuntimeException it throws. launch writes null to the target under the
 * object's lock, and run reads the target under the same lock after the wait. Once launch has run,
 * run never reaches runDelayed.
 */
package seq;

import java.lang.ref.WeakReference;

public class DelayedCallbackThread extends java.lang.Thread {
    /**
     * Weak so the waiting thread does not keep the database reachable; volatile so the check in
     * run sees the null written by launch.
     */
    private volatile WeakReference<Database> targetRef;
    private final TaggedLogger logger;
    private int delayMillis;
    /**
     * Written in launch before start, and Thread.start makes that write visible to run.
     */
    private boolean cancelled;
    private final boolean flag;

    private static final String[] strings;

    DelayedCallbackThread(Database database, int delayMillis, boolean flag) {
        super();
        this.targetRef = new WeakReference<Database>(database);
        this.delayMillis = delayMillis;
        this.flag = flag;
        // The database must be non-null, since its logger is fetched here.
        this.logger = database.getLogger(strings[0]);
    }

    /**
     * Drops the target; when the thread group is crowded, the thread is
     * started as cancelled so that it ends at once.
     */
    public void launch() {
        synchronized (this) {
            this.targetRef = null;
        }

        ThreadGroup group = getThreadGroup();
        if(group == null || group.activeCount() <= 0x64) {
            return;
        }
        this.cancelled = true;
        try {
            start();
        } catch(final Throwable t) {
        }
    }

    @Override
    public void run() {
        int mode = BaseStatement.getMode();
        if(cancelled) {
            return;
        }

        // The delay is used up in 100 ms steps, so it rounds up: 250 goes to 150, 50 and then -50,
        // which is three sleeps of about 300 ms in all. If sleep throws, the decrement is skipped
        // and that step does not count.
        while(delayMillis > 0) {
            try {
                sleep(0x64);
                delayMillis -= 0x64;
            } catch(final Exception e) {
            }

            // Once the target has been dropped, a nonzero mode read at the start of run ends the
            // thread here.
            while(targetRef == null) {
                if(mode != 0) {
                    return;
                }
            }
        }

        Database db = null;
        synchronized(this) {
            if(targetRef != null) {
                // Get the database
                db = targetRef.get();
            }
        }

        if(db != null) {
            try {
                db.runDelayed(flag);
            }
            catch(RuntimeException re) {
                try {
                    // If logging succeeds the exception ends here; the original exception is
                    // rethrown only when logging itself throws.
                    this.logger.error(strings[1], re);
                }
                catch(RuntimeException logFailure) {
                    throw re;
                }
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 100;
                break;
            case 1:
                mask = 68;
                break;
            case 2:
                mask = 113;
                break;
            case 3:
                mask = 111;
                break;
            case 4:
                mask = 10;
                break;
            case 5:
                mask = 24;
                break;
            default:
                mask = 14;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the string table; each part is prefixed by its length.
    static {
        String[] ss = new String[2];
        int count = 0;
        String s = "";
        int length = ""
                .length();
        char partLength = '\b';
        int pos = -1;
        if (length > 0) while(true) {
            pos++;
            ss[count++] = decode(112, toChars(s.substring(pos, pos + partLength)));
            if((pos += partLength) >= length) {
                break;
            }
            partLength = s.charAt(pos);
        }
        strings = ss;
    }
}
