/*
 * Cache keyed by int that stamps each successful lookup with an increasing access clock; slot
 * lookup and storage are inherited from the table.
 */
package seq;

public class IntKeyCache
        extends ObjectTable {

    public IntKeyCache(int capacity) throws IllegalArgumentException{
        super(capacity,1.0F,1,3,true);
    }

    public Object get(int key) {
        // The clock is reset before it would overflow, which keeps later stamps increasing; put
        // makes the same check.
        if (accessClock == Integer.MAX_VALUE) {
            resetAccessClock();
        }
        int index = indexOf(key);
        // A missing key returns null without advancing the clock.
        if (index == -1) {
            return null;
        }

        accessTimes[index] = accessClock++;

        return values[index];
    }

    public Object put(int key, Object val) {
        if (accessClock == Integer.MAX_VALUE) {
            resetAccessClock();
        }
        return super.store(key, val, false);
    }

    public Object remove(int key) {
        // Removal goes through the same store call, with a null value and the remove flag set.
        return super.store(key,null,true);
    }

    public int getOrDefault(int key, int def) {
        return super.getOrDefault(key, def);
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    public IntKeyCacheCopy copy() {
        return new IntKeyCacheCopy(this);
    }

}
