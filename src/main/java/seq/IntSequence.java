/*
 * Declares a keyed int step that may throw NoSuchElementException, and a range test.
 */
package seq;

import java.util.NoSuchElementException;

public interface IntSequence {
    int next(int key) throws NoSuchElementException;

    boolean hasNextInRange(int key, int value);
}
