package seq;

import java.util.function.Predicate;

import seq.app.Application;

public class NumericFilter extends PredicateFilter {

    private static final String[] columns;
    private static int threshold; 
    private static String field;
    private static String operator;
    private static final String[] labels;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u000f';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 63;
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
                        chunk = '/';
                        pos = -1;
                        break;
                }
                key = 70;
                pos++;
                part = data.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        labels = decoded;
        columns = new String[] { labels[2], labels[4], labels[7] };
        threshold = 500;
    }
    
    public NumericFilter() {
        super(labels[6], labels[0], pairLabels, labels[3], columns,
            /*value*/ threshold, labels[5]);
    }

    @Override
    void setField(String field) {
        this.field = field;
    }

    @Override void setOperator(String selectedItem) {
        operator = selectedItem;
    }

    @Override
    void setValue(String text) {
        try {
            if (text != null && text.length() > 0)
                threshold = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            Application.logError(e, labels[1], null);
        }
    }

    @Override protected String getKey() {
        return field;
    }

    @Override
    protected String getSavedChoice() {
        return operator;
    }

    @Override
    Predicate<Sequence> predicate() {
        try {
            if (labels[7].equals(operator)) 
                return s -> {
                    try {
                        return s.getLength() >= threshold;
                    } catch (NumberFormatException e) {
                        throw wrap(e);
                    }
                };
        } catch(NumberFormatException e) {
            throw wrap(e); 
        }
        try {
            if (labels[4].equals(operator))
                return s -> {
                    try {
                        return s.getLength() == threshold;
                    } catch (NumberFormatException e) {
                        throw wrap(e);
                    }
                };
        } catch(NumberFormatException e) {
            throw wrap(e);
        }
        return s -> {
            try {
                return s.getLength() <= threshold;
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        };
    }

    private static NumberFormatException wrap(NumberFormatException e) {
        return e; 
    }
    
    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2)
            arr[0] = (char)(int)(arr[0] ^ 0x3f);
        return arr;
    }
    
    private static String decodeChars(int key, char[] arr) {
        for (int num = 0; num < arr.length; num++) {
            char chars = arr[num];
            switch (num % 7) {
                case 0: chars ^= (key ^ 0x16); break;
                case 1: chars ^= (key ^ 0x57); break;
                case 2: chars ^= (key ^ 0x75); break;
                case 3: chars ^= (key ^ 0x63); break;
                case 4: chars ^= (key ^ 0x45); break;
                case 5: chars ^= (key ^ 0x41); break;
                default: chars ^= (key ^ 0x3f); break;
            }
            arr[num] = chars;
        }  return new String(arr).intern();
    }
        
}
