package seq;

import java.util.function.Predicate;

public class TextFilter2 extends PredicateFilter {

    private static String value2; 
    private static String field ;
    private static String operator;
    private static final String[] labels;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\b';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 119;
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
                        length = "".length();
                        chunk = '\u0002';
                        pos = -1;
                        break;
                }
                key = 76;
                pos++;
                part = data.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        labels = decoded;
        value2 = "";
    }
    
    public TextFilter2() {
        super(labels[1], labels[4], pairLabels, labels[2], optionNames, value2, ""); 
    }
    
    @Override
    String getKey() {
        return field; 
    }

    @Override protected String getSavedChoice() {
        return operator;
    }

    @Override
    public void setField(String label) {
        field = label; 
    }

    @Override
    public void setOperator(String label) {
        operator = label;
    }

    @Override void setValue(String text) {
        value2 = text; 
    }

    @Override Predicate<Sequence> predicate() {

        if (value2 == null)
            return s -> true;

        if (labels[5].equals(operator)) 
            return s -> value2.equals(s.getName());
        else if (labels[6].equals(operator))
            return s -> s.getName().startsWith(value2);
        else if (labels[3].equals(operator))
            return s -> s.getName().endsWith(value2);
        else if (labels[0].equals(operator))
            return s -> s.getName().contains(value2);
        else
            return s -> !s.getName().contains(value2);
        
    }
    
    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2)
            arr[0] = (char)(int)(arr[0] ^ 0x12);
        return arr;
        
    }

    private static String decodeChars(int key, char[] arr) {
        for (int num = 0; num < arr.length; num++) {
            char chars = arr[num];
            switch (num % 7) {
                case 0: chars ^= (key ^ 0x69); break;
                case 1: chars ^= (key ^ 0x7d); break;
                case 2: chars ^= (key ^ 0x2a); break;
                case 3: chars ^= (key ^ 0x4d); break;
                case 4: chars ^= (key ^ 0x58); break;
                case 5: chars ^= (key ^ 0x5d); break;
                default: chars ^= (key ^ 0x12); break;
            }
            arr[num] = chars;
        }  return new String(arr).intern();
    }

}
