/*
 * Sorted map restricted to String keys and RowSet2 values, with typed lookup through getRowSet;
 * keys follow String natural order from the no-argument TreeMap constructor.
 */
package seq;

import java.util.Iterator;
import java.util.TreeMap;

public class StringKeyMap extends TreeMap {

    public StringKeyMap() {
    }

    @Override
    public Object put(Object obj, Object obj1) {
        // Any other key or value type, null included, is rejected with a FormatException before
        // the TreeMap is touched, so the cast in getRowSet cannot fail on stored values.
        if(!(obj instanceof String) || !(obj1 instanceof RowSet2)) {
            throw new FormatException(errorMessage);
        }
        try {
            // Returns the previous value for the key, or null if there was none.
            return super.put(obj, obj1);
        } catch(FormatException exception) {
            throw wrap(exception);
        }
    }

    public Iterator keyIterator() {
        return keySet().iterator();
    }

    public RowSet2 getRowSet(String s) {
        return (RowSet2)get(s);
    }

    private static FormatException wrap(FormatException formatexception) {
        return formatexception;
    }

    /**
     * Built by decrypt at class load; each character is XORed with the key combined with a
     * position-based mask.
     */
    private static final String errorMessage = decrypt(66, decodeChars(""));

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0xc);
        }
        return chars;
    }

    private static String decrypt(int key, char chars[]) {
        int length = chars.length;
        for(int index = 0; length > index; index++) {
            char value = chars[index];
            int mask;
            switch(index % 7) {
            default:
                mask = 12;
                break;

            case 0: // '\0'
                mask = 25;
                break;

            case 1: // '\001'
                mask = 63;
                break;

            case 2: // '\002'
                mask = 18;
                break;

            case 3: // '\003'
                mask = 6;
                break;

            case 4: // '\004'
                mask = 113;
                break;

            case 5: // '\005'
                mask = 32;
                break;
            }
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
