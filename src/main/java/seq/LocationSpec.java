package seq;

/**
 * Parses and stores a location range string.
 */
class LocationSpec {
    int    start;
    int    end;
    String kind;       // prefix split off the start value, if any
    boolean reversed;
    String  error;     // non-null if a prefix character was stripped while parsing
    final ContinuationReader owner;

    LocationSpec(ContinuationReader parent, String spec) {
        owner = parent;
        kind     = strings[1];
        reversed = false;
        error    = null;

        String startStr, endStr;
        int sep = spec.indexOf(strings[2]);
        if (sep < 0) {
            startStr = endStr = spec;
        } else {
            startStr = spec.substring(0, sep);
            endStr   = spec.substring(spec.lastIndexOf(strings[2]) + 2);
        }

        // Strip a leading prefix character
        if (startStr.startsWith("")) {
            startStr = startStr.substring(1);
            error = strings[0] + spec;
        }
        if (endStr.startsWith("")) {
            endStr = endStr.substring(1);
            error = strings[0] + spec;
        }

        // Split off a kind prefix in front of the start value
        int kindEnd = startStr.indexOf("");
        if (kindEnd > 0) {
            kind     = startStr.substring(0, kindEnd);
            startStr = startStr.substring(kindEnd + 1);
        }

        start = Integer.parseInt(startStr);
        end   = Integer.parseInt(endStr);
    }
    private static final String[] strings;

    // Unpacks the length-prefixed encrypted strings
    static {
        String[] parts = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '*';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            parts[count++] = decryptString(104, toXorChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = parts;
    }
    private static char[] toXorChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length < 2) ch[0] ^= 25;
        return ch;
    }
    private static String decryptString(int seed, char[] ch) {
        int len = ch.length;
        for (int j=0; len>j; j++) {
            ch[j] = (char) (((int) ch[j])^seed^new int[]{121, 61, 113, 75, 83, 27, 25}[j%7]);
        }
        return new String(ch).intern();
    }
}
