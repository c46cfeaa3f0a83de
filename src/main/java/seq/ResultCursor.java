/*
 * Walks the entries of an ObjectTable, handing out objects, ints or keys from its forward or
 * reverse arrays as the reverse flag picks. position counts entries consumed and is checked
 * against store.table.count, while index holds the store slot of the current entry and advances
 * through store.nextIndex. remove deletes the current slot and is allowed once per next or
 * nextInt.
 */
package seq;

import java.util.NoSuchElementException;

public class ResultCursor implements Cursor2 {

    private final ObjectTable store;
    boolean     reverse;
    int         index, position;
    boolean     removed;

    public ResultCursor(ObjectTable store) {

        this.store = store;

        // -1 marks that there is no current entry yet; the first next passes it to nextIndex.
        index = -1;
    }

    public ResultCursor(ObjectTable map, boolean reverse) {

        this(map);

        this.reverse = reverse;
    }

    public boolean hasNext() {

        // For the Cursor2 interface.

        return position < store.table.count;
    }

    public Object next() throws NoSuchElementException {

        if (reverse) {
            // A cursor on a side whose objects are absent fails at once, even when entries remain.
            if (!store.hasReverseObjects) {
                throw new NoSuchElementException(exhaustedMessage);
            }
        } else {
            if (!store.hasForwardObjects) {
                throw new NoSuchElementException(exhaustedMessage);
            }
        }

        // Cleared so remove and currentKey are allowed again for the new current entry.
        removed = false;
        if (hasNext()) {
            position++;
            index = store.nextIndex(index);

            return reverse ? store.reverseObjects[index]
                           : store.forwardObjects[index];
        }

        throw new NoSuchElementException(exhaustedMessage);
    }

    public int nextInt() throws NoSuchElementException {

        int c = ObjectTable.getCounter();

        if (reverse) {
            if (!store.hasReverseInts) {
                throw new NoSuchElementException(exhaustedMessage);
            }
        } else {
            if (!store.hasForwardInts) {
                throw new NoSuchElementException(exhaustedMessage);
            }
        }

        removed = false;
        if (hasNext()) {
            position++;
            index = store.nextIndex(index);

            if (!reverse) {
                int result = store.forwardInts[index];

                // Only forward int reads bump the shared ObjectTable counter, and only while
                // MenuAction.getActions() returns null.
                if (MenuAction.getActions() == null) {
                    ObjectTable.setCounter(++c);
                }

                return result;
            }

            return store.reverseInts[index];
        }

        throw new NoSuchElementException(exhaustedMessage);
    }

    public void remove() throws NoSuchElementException {

        // A second remove without a next in between throws.
        if (removed) {
            throw new NoSuchElementException(exhaustedMessage);
        }

        // Steps position back so the removed entry no longer counts as consumed.
        position--;
        removed = true;

        store.removeAt(index);
    }

    public int currentKey() {

        // No key exists after remove or when the store keeps no keys array.
        if (removed || store.keys == null) {
            throw new NoSuchElementException();
        }

        return store.keys[index];
    }

    private static final String exhaustedMessage = decode(61, toKeyChars(""));

    private static char[] toKeyChars(String s) {

        char[] chars = s.toCharArray();

        // A one-character string gets an extra fixed XOR before decode.
        if (chars.length == 1) {
            chars[0] ^= 0x56;
        }

        return chars;
    }

    // Each character is XORed with the seed and a key cycling over seven values.
    private static String decode(int seed, char[] chars) {

        for (int n = 0; n < chars.length; n++) {
            int key;

            switch (n % 7) {

                case 0 :
                    key = 36;
                    break;

                case 1 :
                    key = 3;
                    break;

                case 2 :
                    key = 76;
                    break;

                case 3 :
                    key = 53;
                    break;

                case 4 :
                    key = 83;
                    break;

                case 5 :
                    key = 113;
                    break;

                default :
                    key = 86;
                    break;
            }

            chars[n] = (char) (chars[n] ^ (seed ^ key));
        }

        return new String(chars).intern();
    }
}
