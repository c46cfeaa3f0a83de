/*
 * Keeps only the active sequences from a list, as a choice option whose labels are built once when
 * the class loads. The static block cuts a packed string into pieces, where each piece's length is
 * given by the character just before it. Each piece goes through toXorChars and then decodeChars,
 * and the result is stored in labels, which the constructor and getKey read by index.
 */
package seq;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ActiveFilter extends ChoiceOption {

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u001e';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            // The first piece's length comes from the initial chunk value; later lengths are read
            // from the string at pos.
            String text = decodeChars(6, toXorChars(data.substring(pos, pos + chunk)));
            decoded[count++] = text;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = data.charAt(pos);
        }
        labels = decoded;
    }

    @Override
    List<Sequence> filter2(List<Sequence> sequences) {
        
        Predicate<Sequence> p = (Sequence s) -> s.isActive();
        
        // apply the predicate                     
        return sequences.stream().filter(s -> s.isActive()).collect(Collectors.toList());
    }

    /**
     * Class loading runs the static block before any constructor, so labels is always filled by
     * this point.
     */
    ActiveFilter() {
        super(labels[0], labels[2]);
    }
    
    @Override
    String getKey() {
        return labels[1];
    }

    @Override protected String getSavedChoice() {
        return null;
    }    

    /**
     * Each char is XORed with key combined with one of seven constants chosen by index mod 7, so
     * index 7 reuses index 0's constant. The array is changed in place and the result is interned.
     */
    private static String decodeChars(int key, char[] arr) {
        for (int num = 0; num < arr.length; num++) {
            char chars = arr[num];
            switch (num % 7) {
                case 0: chars ^= (key ^ 0x2e); break;
                case 1: chars ^= (key ^ 0x34); break;
                case 2: chars ^= (key ^ 0x44); break;
                case 3: chars ^= (key ^ 0x76); break;
                case 4: chars ^= (key ^ 0x11); break;
                case 5: chars ^= (key ^ 0x63); break;
                default: chars ^= (key ^ 0x1c); break;
            }
            arr[num] = chars;
        }  return new String(arr).intern();
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        // Only a one-character piece gets this extra XOR before decodeChars.
        if (arr.length < 2)
            arr[0] = (char)(int)(arr[0] ^ 0x1c);
        return arr;
        
    }

}
