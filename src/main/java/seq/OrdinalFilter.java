package seq;

import java.util.function.Predicate;

public class OrdinalFilter extends PredicateFilter {

    private static String value4;
    private static String field ;
    private static String operator;
    public static final String[] choices3;
    private static final String[] labels;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u0007';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 105;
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
                        chunk = '\f';
                        pos = -1;
                        break;
                }
                key = 87;
                pos++;
                part = data.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        labels = decoded;
        value4 = "";
        choices3 = new String[] { labels[3], labels[0] };
    }
    
    public OrdinalFilter() {
        super(labels[2], labels[5], pairLabels, labels[4], ColorSwatchAction.NAMES, 
            /*value*/ null, "");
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
        int flag = ChoiceOption.computeRefineFlag();
        byte index = 0;
        while (true) {
            int result;
            if (index < ColorSwatchAction.NAMES.length) {
                result = ColorSwatchAction.NAMES[index].equals(operator) ? 1 : 0;
                if (flag != 0) {
                    if (result == 0) {
                        index++;
                        continue;
                    }
                    result = index;
                }
            } else {
                result = index;
            }
            // no matching name: report it and fall back to the first ordinal
            if (result >= ColorSwatchAction.NAMES.length) {
                System.out.println(labels[1]);
                index = 0;
            }
            final byte val = index;
            return s -> s.getColorIndex() == val;
        }
    }
    
    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2)
            arr[0] = (char)(int)(arr[0] ^ 0x7b);
        return arr;
        
    }

    private static String decodeChars(int key, char[] arr) {
        for (int num = 0; num < arr.length; num++) {
            char chars = arr[num];
            switch (num % 7) {
                case 0: chars ^= (key ^ 0x36); break;
                case 1: chars ^= (key ^ 0xc); break;
                case 2: chars ^= (key ^ 0x42); break;
                case 3: chars ^= (key ^ 0x26); break;
                case 4: chars ^= (key ^ 0x12); break;
                case 5: chars ^= (key ^ 0x6); break;
                default: chars ^= (key ^ 0x7b); break;
            }
            arr[num] = chars;
        }  return new String(arr).intern();
    }

}
