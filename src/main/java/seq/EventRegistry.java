/*
 * Tracks pending ResponseHolders, grouped in Vectors keyed by the Connection2 request each one
 * belongs to, in a single Hashtable held by one shared instance. A KeyRequest is matched to a
 * holder by its connection and by comparing its code with the holder's timeout. update removes the
 * matched holder and then delivers the body to it. register and findEntry are synchronized on the
 * instance, but unregister and size2 are not.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EventRegistry
{
    private EventRegistry()
    {
        map = new Hashtable();
    }

    public static EventRegistry getInstance()
    {
        return instance;
    }

    /**
     * The existing Vector for this request is appended to only when getSessionKeys() returns null;
     * otherwise a fresh Vector replaces it, and holders already stored under that request are no
     * longer reachable through the map.
     */
    public synchronized void register(ResponseHolder holder)
    {
        int skeys[] = Connection2.getSessionKeys();
        Vector v = null;
        Connection2 key = holder.getRequest();
        if(map.containsKey(key))
        {
            v = (Vector)map.get(key);
            if(skeys == null)
            {
                v.add(holder);
                return;
            }
        }

        v = new Vector();
        map.put(key, v);
        v.add(holder);
    }

    /**
     * Returns the first holder under cmd whose getTimeout() equals when, provided getSessionKeys()
     * returned null, and returns null when the request has no entry.
     */
    private synchronized ResponseHolder findEntry(Connection2 cmd, long when)
    {
        int skeys[] = Connection2.getSessionKeys();
        if(map.containsKey(cmd))
        {
            Vector v = (Vector)map.get(cmd);
            Iterator it = v.iterator();
            while(it.hasNext())
            {
                ResponseHolder e = (ResponseHolder)it.next();
                while(e.getTimeout() == when)
                {
                    if(skeys == null)
                        return e;
                }
            }
        }
        return null;
    }

    /**
     * The Vector stays in the map even after its last holder is removed.
     */
    public void unregister(ResponseHolder holder)
    {
        Connection2 key = holder.getRequest();
        Vector v = (Vector)map.get(key);
        v.remove(holder);
    }

    /**
     * Sums the sizes of the request Vectors, but returns after the first Vector when
     * getSessionKeys() is non-null.
     */
    public int size2()
    {
        int skeys[] = Connection2.getSessionKeys();
        int rc = 0;
        for(Iterator it = map.values().iterator(); it.hasNext();)
        {
            Vector v = (Vector)it.next();
            rc += v.size();
            if(skeys != null)
                return rc;
        }

        return rc;
    }

    public boolean contains(KeyRequest handler)
    {
        Connection2 ctx = handler.getConnection();
        long when = handler.getCode();
        ResponseHolder e = findEntry(ctx, when);
        return e != null;
    }

    public void update(KeyRequest handler)
    {
        Connection2 ctx = handler.getConnection();
        long when = handler.getCode();
        ResponseHolder h = findEntry(ctx, when);
        // The holder is removed from the registry before it receives the response body.
        unregister(h);
        h.setResponse(handler.getBody());
    }

    private Hashtable map;
    private static EventRegistry instance = new EventRegistry();
}
