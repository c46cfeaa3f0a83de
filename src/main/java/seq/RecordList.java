/*
 * Keeps ExtendedRecord entries in insertion order in a Vector and looks them up by index, name or
 * numeric id. Messages for failed lookups come from a two-entry string table that the static
 * initializer builds once when the class loads. sumLengths adds up the records' offsets through
 * the bounds-checked get.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

public class RecordList {
    /**
     * Raw Vector holding only ExtendedRecord objects, as add accepts nothing else; it is
     * package-visible, so same-package code can change it directly.
     */
    Vector items;
    private static final String[] strings;
    // Decodes the packed string table.
    static {
        String encrypted = "";
        String[] resources = new String[2];
        int i = 0;
        int length = encrypted.length();
        char keyLength = '0';
        int pos = -1;
        // The first chunk is 48 chars ('0'); after each chunk, the char that follows gives the
        // next chunk's length, and pos++ steps past that length char before the substring is read.
        if (length > 0) while (true) {
            pos++;
            resources[i++] = decryptString(127,
                    toKeyedChars(encrypted.substring(pos, pos + keyLength)));
            if ((pos += keyLength) >= length) {
                break;
            }
            keyLength = encrypted.charAt(pos);
        }
        strings = resources;
    }

    {
        items = new Vector();
    }

    public void add(ExtendedRecord record) {
        items.add(record);
    }

    public int size() {
        return items.size();
    }

    public ExtendedRecord get(int index) {
        // Gives a message from the string table in place of the Vector's own index error.
        if (index < 0 || index >= size())
            throw new ArrayIndexOutOfBoundsException(strings[0]);

        return (ExtendedRecord) items.elementAt(index);
    }

    public ExtendedRecord findByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            ExtendedRecord record = (ExtendedRecord) items.elementAt(i);
            // Returns the first match in insertion order, or null; every stored record needs a
            // non-null name.
            if (record.getName().equals(name))
                return record;
        }
        return null;
    }

    public int sumLengths() {
        int size = size();
        int result = 0;
        for (int i = 0; i < size; i++) {
            ExtendedRecord record = get(i);
            // Adds getOffset, not a length field.
            result += record.getOffset();
        }
        return result;
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public ExtendedRecord findById(int recordId) {
        for (Iterator iterator = iterator(); iterator.hasNext();) {
            ExtendedRecord record = (ExtendedRecord) iterator.next();
            // Compares the decimal text of the id, so 42 matches a record id of "42" but not
            // "042".
            if (String.valueOf(recordId).equals(record.getId()))
                return record;
        }
        // Unlike findByName, a missing id throws instead of returning null.
        throw new RuntimeException(strings[1]
                + recordId);
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // A single-char chunk is XORed with 0x18 before the cyclic pass.
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decryptString(int secret, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 118;
                    break;
                case 1:
                    salt = 89;
                    break;
                case 2:
                    salt = 7;
                    break;
                case 3:
                    salt = 49;
                    break;
                case 4:
                    salt = 42;
                    break;
                case 5:
                    salt = 120;
                    break;
                default:
                    salt = 24;
                    break;
            }
            // With secret 127, index 0 uses 127 ^ 118 = 9, and the seven salts repeat from index
            // 7.
            chars[i] = (char) (chars[i] ^ (secret ^ salt));
        }
        return new String(chars).intern();
    }
}
