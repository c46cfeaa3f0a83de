/*
 * Keeps one shared instance per distinct Integer, Long, String, java.sql.Date, Double or arbitrary
 * object in a chained hash table inherited from ObjectTable. Each intern method hashes the value
 * to a bucket and walks the chain through index.next. On a hit it refreshes that slot's access
 * stamp and returns the stored object. On a miss it cleans and retries once the table has reached
 * threshold; otherwise it appends a new slot after the last chain node and stamps it. resize
 * evicts and shrinks, then updates the cleaning parameters.
 */
package seq;

import java.sql.Date;

/**
 * Interns boxed numbers, strings, dates and other objects in a hashed
 * table. Every hit or insertion records an access stamp; once the table
 * holds at least the threshold number of entries it is cleaned and the
 * lookup is retried.
 */
public class ValueInternCache extends ObjectTable {

    //////////////////////////////////////////////////////////////
    ////////////////////// public interface //////////////////////////
    //////////////////////////////////////////////////////////////

    public ValueInternCache(int maxSize, int minInUse, int cleanQuantum) throws IllegalArgumentException {

        super(maxSize, 1.0F, 3, 0, true);

        this.minInUse = minInUse;
        this.cleanQuantum = cleanQuantum;

    }

    ///////////////////////////////////////////////////////////////////

    public void resize(int newMin, int newCleanQuantum) throws IllegalArgumentException {
        // A zero newMin skips eviction and shrinking and is stored as is. Example: count 1000 and
        // newMin 600 give i = 400, n = 400 + 12 = 412, and evict(412, 6); n is capped at count.
        if (newMin != 0) {
            if (index.count > newMin) {
                int i = index.count - newMin;
                int n = i + (i >> 5);
                if (n > index.count) n = index.count;
                evict(n, n >> 6);
            }
        }
        if (newMin != 0 && newMin < threshold) {
            shrink(newMin);
            // If the shrunk table still holds more than newMin entries, the old minInUse is kept
            // instead.
            if (newMin < index.count) newMin = minInUse;
        }
        minInUse = newMin;
        cleanQuantum = newCleanQuantum;
    }

    /////////////////////////////////////////////////////////////////////

    protected Integer internInteger(int v) {
        int i = index.bucketFor(v);

        int b = index.heads[i];

        int bp = -1;

        for (; b >= 0; b = index.next(b)) {

            Integer k = (Integer) values[b];

            if (k.intValue() == v) {
                // Resets before the increment so that stamp never wraps past Integer.MAX_VALUE
                // into negative values.
                if (stamp == Integer.MAX_VALUE) resetStamps();

                stamps[b] = stamp++;
                return k;
            }

            bp = b;
        }

        // A miss at threshold cleans the table and retries from the start, because cleaning can
        // change the chain just walked and leave bp stale.
        if (index.count >= threshold) {
            clean();
            return (internInteger(v));
        }

        // bp is the last node visited, or -1 when the bucket chain was empty.
        b = index.insertAfter(i, bp);
        Integer k1 = new Integer(v);

        values[b] = k1;

        if (stamp == Integer.MAX_VALUE) resetStamps();

        stamps[b] = stamp++;

        return k1;
    }

    //////////////////////////////////////////////////////////////////////////

    // In the lookups below the guard only steers control flow: when it stops
    // the scan early, the last comparison result is checked against the
    // threshold instead of the table size.

    protected Long internLong(long v) {
        // Folds the high and low 32 bits together to choose the bucket, the same mix that
        // Long.hashCode uses.
        int i = index.bucketFor((int) (v ^ (v >>> 32)));
        int b = index.heads[i];
        int guard = ObjectTable.primaryGuard();
        int bp = -1;
        int n;

        while (true) {
            if (b >= 0) {
                Long k = (Long) values[b];
                long cv = k.longValue();
                // Three-way comparison: -1 below, 0 equal, 1 above; only 0 counts as a hit.
                n = (cv < v) ? -1 : ((cv == v) ? 0 : 1);

                if (guard == 0) break;

                if (n == 0) {
                    if (stamp == Integer.MAX_VALUE) resetStamps();

                    stamps[b] = stamp++;
                    return k;
                }

                bp = b;
                b = index.next(b);
                if (guard != 0) continue;
            }
            n = index.count;
            break;
        }

        if (n >= threshold) {
            clean();
            return (internLong(v));
        }

        b = index.insertAfter(i, bp);
        Long k = new Long(v);

        values[b] = k;

        if (stamp == Integer.MAX_VALUE) resetStamps();

        stamps[b] = stamp++;

        return k;
    }

    /////////////////////////////////////////////////////////////////////////

    protected String internString(Object vObj) {
        int i = index.bucketFor(vObj.hashCode());
        int guard = ObjectTable.primaryGuard();
        int b = index.heads[i];
        int bp = -1;
        int n;

        while (true) {
            if (b >= 0) {
                String k = (String) values[b];
                // The probe's equals decides the match. On a miss the stored value is
                // vObj.toString(), so a non-String probe is kept in its string form.
                n = vObj.equals(k) ? 1 : 0;

                if (guard == 0) break;

                if (n != 0) {
                    if (stamp == Integer.MAX_VALUE) resetStamps();

                    stamps[b] = stamp++;
                    return k;
                }

                bp = b;
                b = index.next(b);
                if (guard != 0) continue;
            }
            n = index.count;
            break;
        }

        if (n >= threshold) {
            clean();
            return (internString(vObj));
        }

        String k = vObj.toString();

        b = index.insertAfter(i, bp);

        values[b] = k;

        if (stamp == Integer.MAX_VALUE) resetStamps();

        stamps[b] = stamp++;

        return k;
    }

    //////////////////////////////////////////////////////////////////////////

    protected Date internDate(long v) {
        int guard = ObjectTable.primaryGuard();
        // Same 32-bit fold as internLong, keyed on the millisecond value that Date.getTime
        // returns.
        int i = index.bucketFor((int) v ^ (int) (v >>> 32));
        int b = index.heads[i];
        int bp = -1;
        int n;

        while (true) {
            if (b >= 0) {
                Date k = (Date) values[b];
                long cv = k.getTime();

                n = (cv < v) ? -1 : ((cv == v) ? 0 : 1);

                if (guard == 0) break;

                if (n == 0) {
                    if (stamp == Integer.MAX_VALUE) resetStamps();

                    stamps[b] = stamp++;
                    return k;
                }

                bp = b;
                b = index.next(b);
                if (guard != 0) continue;
                MenuAction.setActions(new MenuAction[2]);
            }
            n = index.count;
            break;
        }

        if (n >= threshold) {
            clean();
            return (internDate(v));
        }

        b = index.insertAfter(i, bp);

        Date vObj = new Date(v);
        values[b] = vObj;

        if (stamp == Integer.MAX_VALUE) resetStamps();

        stamps[b] = stamp++;

        return vObj;
    }

    //////////////////////////////////////////////////////////////////////////

    protected Double internDouble(long v) {
        // Uses secondaryGuard with the tests inverted: a nonzero guard ends the scan after the
        // first comparison, and zero continues the walk.
        int guard = ObjectTable.secondaryGuard();
        int i = index.bucketFor((int) (v ^ (v >>> 32)));
        int b = index.heads[i];
        int bp = -1;
        int n;

        while (true) {
            if (b >= 0) {
                Double k = (Double) values[b];
                // Matching is on bit patterns, so 0.0 and -0.0 occupy separate slots.
                long cv = Double.doubleToLongBits(k);

                n = (cv < v) ? -1 : ((cv == v) ? 0 : 1);

                if (guard != 0) break;

                if (n == 0) {
                    if (stamp == Integer.MAX_VALUE) resetStamps();

                    stamps[b] = stamp++;
                    return k;
                }

                bp = b;
                b = index.next(b);
                if (guard == 0) continue;
            }
            n = index.count;
            break;
        }

        if (n >= threshold) {
            clean();
            return (internDouble(v));
        }

        b = index.insertAfter(i, bp);

        Double vObj = new Double(Double.longBitsToDouble(v));
        values[b] = vObj;

        if (stamp == Integer.MAX_VALUE) resetStamps();

        stamps[b] = stamp++;

        return vObj;
    }

    //////////////////////////////////////////////////////////////////////////

    protected Object internObject(Object v) {
        int guard = ObjectTable.secondaryGuard();
        int i = index.bucketFor(v.hashCode());

        int b = index.heads[i];

        int bp = -1;
        int n;

        while (true) {
            if (b >= 0) {
                Object k = values[b];
                // The stored object's equals is called with the probe, the reverse order from
                // internString.
                n = k.equals(v) ? 1 : 0;

                if (guard != 0) break;

                if (n != 0) {
                    if (stamp == Integer.MAX_VALUE) resetStamps();
                    stamps[b] = stamp++;
                    return k;
                }

                bp = b;
                b = index.next(b);
                if (guard == 0) continue;
            }
            n = index.count;
            break;
        }

        if (n >= threshold) {
            clean();
            return (internObject(v));
        }

        b = index.insertAfter(i, bp);

        // The caller's object itself becomes the shared instance, so later equal probes get this
        // reference back.
        values[b] = v;

        if (stamp == Integer.MAX_VALUE) resetStamps();

        stamps[b] = stamp++;

        return v;
    }
}
