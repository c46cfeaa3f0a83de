/*
 * Yields elements either from an array, from index 0 upward, or from two cursors in turn, draining
 * the first before the second; the chained flag picks the path in hasNext and next. A source that
 * is used up is set to null, so later calls move straight on to the next source or return false.
 * In array mode next calls hasNext first, so any null entries skipped there also move the index
 * that next reads. Stepping back and rewinding are not supported and always throw.
 */
package seq;

import java.util.NoSuchElementException;

public class ChainedIterator
implements Cursor2 {
    /**
     * Shared zero-length array for the no-argument constructor: the first hasNext sees index 0 is
     * not below length 0 and returns false.
     */
    private static final Object[] EMPTY = new Object[0];
    private Object[] items;
    /**
     * Slot of the next array element; next advances it, and hasNext moves it past skipped null
     * entries.
     */
    private int index;
    private Cursor2 first;
    private Cursor2 second;
    /**
     * Set only by the two-cursor constructor; it selects the cursor path in hasNext and next.
     */
    private boolean chained;
    /**
     * When set and the mode value is nonzero, hasNext skips null entries instead of returning
     * them; elements still come in ascending order.
     */
    private boolean reversed;

    public ChainedIterator() {
        this.items = EMPTY;
    }

    public ChainedIterator(Object[] objectArray) {
        this.items = objectArray;
    }

    public ChainedIterator(Object[] objectArray, boolean bl2) {
        this.items = objectArray;
        this.reversed = bl2;
    }

    public ChainedIterator(Object object) {
        // Wraps the single value, even a null one, as a one-element array.
        this.items = new Object[]{object};
    }

    public ChainedIterator(Cursor2 cursor, Cursor2 cursor2) {
        this.first = cursor;
        this.second = cursor2;
        this.chained = true;
    }

    public boolean hasNext() {
        int flag = ObjectMap2.getMode();
        if (this.chained) {
            try {
                if (this.first != null) {
                    if (this.first.hasNext()) return true;
                    // Dropping the finished first cursor lets the recursive call go straight on to
                    // the second one.
                    this.first = null;
                    return this.hasNext();
                }
            }
            catch (NoSuchElementException nSEExp) {
                throw ChainedIterator.checked(nSEExp);
            }
            try {
                if (this.second == null) return false;
                if (this.second.hasNext()) return true;
            }
            catch (NoSuchElementException nSEExp) {
                throw ChainedIterator.checked(nSEExp);
            }
            this.second = null;
            return false;
        }
        if (this.items == null) return false;
        int n3;
        int n4;
        while (true) {
            // For example, with items {null, "a"}, this flag set and a nonzero mode, index moves
            // from 0 to 1, hasNext returns true and next returns "a".
            if (this.reversed) {
                n3 = this.index;
                n4 = this.items.length;
                if (flag == 0) break;
                // skip null entries
                if (n3 < n4 && this.items[this.index] == null) {
                    ++this.index;
                    continue;
                }
            }
            n3 = this.index;
            n4 = this.items.length;
            break;
        }
        if (n3 < n4) return true;
        // Clearing the array marks the end, so every later call returns false at the null check
        // above.
        this.items = null;
        return false;
    }

    public Object next() {
        if (this.chained) {
            try {
                if (this.first != null) {
                    if (!this.first.hasNext()) {
                        this.first = null;
                        return this.next();
                    }
                    return this.first.next();
                }
                if (this.second == null) throw new NoSuchElementException();
                if (this.second.hasNext()) return this.second.next();
                this.second = null;
                return this.next();
            }
            catch (NoSuchElementException nSEExp) {
                throw ChainedIterator.checked(nSEExp);
            }
        }
        try {
            if (!this.hasNext()) throw new NoSuchElementException();
        }
        catch (NoSuchElementException nSEExp) {
            throw ChainedIterator.checked(nSEExp);
        }
        return this.items[this.index++];
    }

    public int previous() {
        throw new NoSuchElementException();
    }

    public void rewind() {
        throw new NoSuchElementException();
    }

    /**
     * Returns its argument unchanged, so each throw site rethrows the original exception.
     */
    private static NoSuchElementException checked(NoSuchElementException noSuchElementException) {
        return noSuchElementException;
    }
}
