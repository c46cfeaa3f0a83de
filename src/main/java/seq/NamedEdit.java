/*
 * Builds a sequence feature attached to a parent Sequence and stamps it with a class-wide source
 * label and the moment it was created. The label is built once, when the class loads, by two
 * static helpers that transform a literal character by character. The constructor sets the source
 * and then the date through the superclass setters.
 */
package seq;

import java.util.Date;

public class NamedEdit extends SequenceFeature {
    /**
     * Computed once during class initialization and shared by every instance.
     */
    private static final String sourceLabel = decodeString(75, toXoredChars(""));

    NamedEdit(final Sequence parent) {
        super(parent);
        this.setSource(sourceLabel);
        this.setDate(new Date(System.currentTimeMillis()));
    }

    private static char[] toXoredChars(final String r) {
        final char[] chars = r.toCharArray();
        // Only a one-character array gets this extra XOR with 75; empty or longer arrays are
        // returned unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ (char)75);
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] r) {
        int n = 0; char[] str = r; int last = n;
        for (final char[] chars = str; chars.length > n; last = n) {
            final char[] array = chars;
            // The array passed in is changed in place: each char is XORed first with the key, then
            // with a mask picked by position modulo 7, so position 8 uses mask 77.
            final int pos = n; array[pos] ^= (char)key;
            final char c = chars[n]; final int current = n; final int mask;
            switch (n % 7) {
                case 0: {
                    mask = 53;
                    break;
                }
                case 1: {
                    mask = 77;
                    break;
                }
                case 2: {
                    mask = 21;
                    break;
                }
                case 3: {
                    mask = 87;
                    break;
                }
                case 4: {
                    mask = 32;
                    break;
                }
                case 5: {
                    mask = 27;
                    break;
                }
                default: {
                    mask = 75;
                    break;
                }
            }
            array[pos] = (char)(c ^ (char)mask);
            ++n;
        }
        // Interning lets equal results share one String instance.
        return new String(str).intern();
    }
}
