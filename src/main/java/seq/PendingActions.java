/*
 * Keeps one lazily created shared instance whose queue of Flags objects runAll drains, disabling
 * each.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

public class PendingActions {
    private Vector pending;
    private static PendingActions instance;

    public static PendingActions getInstance () {
        if ( instance == null ) instance = new PendingActions();
        return instance;
    }

    private PendingActions () {
    }

    /**
     * Each element is removed through the iterator before disable is called; when getSessionKeys
     * returns non-null, only one element is handled per call.
     */
    public void runAll () {
        int[] keys = Connection2.getSessionKeys();
        if ( pending == null ) return;
        Iterator iterator = pending.iterator();
        if ( iterator == null ) return;
        while ( iterator.hasNext() ) {
            Flags flags = (Flags)iterator.next();
            iterator.remove();
            flags.disable();
            if ( keys != null ) return;
        }
    }
}
