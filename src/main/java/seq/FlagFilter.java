package seq;

import java.util.function.Predicate;

public class FlagFilter extends PredicateFilter {

    private static String value3; 
    private static String field ;
    private static String operator;
    public static final String[] choices2;
    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0007';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 24;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int phase = -1;
            while (true) {
                String text = decodeChars(key, toXorChars(part));
                switch (phase) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        chunk = '\u0007';
                        pos = -1;
                        break;
                }
                key = 64;
                pos++;
                part = data.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        labels = decoded;
        value3 = "";
        choices2 = new String[] { labels[4], labels[0] };
    }
    
    public FlagFilter() {
        super(labels[5], labels[1], pairLabels, labels[3], choices2, /*value*/ null, labels[2]);
    }
    
    @Override
    String getKey() {
        return field; 
    }

    @Override
    public void setField(String label) {
        field = label; 
    }

    @Override protected String getSavedChoice() {
        return operator;
    }

    @Override
    public void setOperator(String label) {
        operator = label;
    }

    @Override void setValue(String text) {
       // value not used in this case
    }

    @Override Predicate<Sequence> predicate() {

        if (value3 == null)
            return s -> true;

        if (labels[4].equals(operator))
            return s -> !s.isFlagged();
        else 
            return s -> s.isFlagged();
        
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2)
            arr[0] = (char)(int)(arr[0] ^ 0xf);
        return arr;
    }
    
    private static String decodeChars(int key, char[] arr) {
        for (int num = 0; num < arr.length; num++) {
            char chars = arr[num];
            switch (num % 7) {
                case 0: chars ^= (key ^ 0x4); break;
                case 1: chars ^= (key ^ 0x51); break;
                case 2: chars ^= (key ^ 0x10); break;
                case 3: chars ^= (key ^ 0x4e); break;
                case 4: chars ^= (key ^ 0x51); break;
                case 5: chars ^= (key ^ 0x26); break;
                default: chars ^= (key ^ 0xf); break;
            }
            arr[num] = chars;
        }  return new String(arr).intern();
    }
        
}
