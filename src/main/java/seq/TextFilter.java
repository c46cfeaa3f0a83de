/*
 * Filter that accepts a SequenceReader entry when the stored pattern occurs, case-sensitively, in
 * its name, then its description, then its sequence text. A null or empty pattern accepts every
 * entry.
 */
package seq;

public class TextFilter implements Filter {

    // this implementation selects an entry if the pattern occurs
    // in its name, description or sequence; an empty pattern
    // selects every entry.

    private String pattern;

    public TextFilter(String targetPattern) {
        pattern = targetPattern;
    }

    @Override
    public boolean matches(SequenceReader entry) {
        boolean answer = false;
        // Each field is checked only if the earlier ones missed, so the sequence is turned into a
        // String only when both name and description fail.
        String pattern1 = entry.getName();
        if ((pattern == null) || (pattern.equals(""))) {
            answer = true;
        }
        else {
            if ((pattern1 != null) && pattern1.contains(pattern)) {
                answer = true;
            }
            else {
                String pattern2 = entry.getDescription();
                if ((pattern2 != null) && pattern2.contains(pattern)) {
                    answer = true;
                }
                else {
                    String pattern3 = new String(entry.getSequence());
                    if ((pattern3 != null) && pattern3.contains(pattern)) {
                        answer = true;
                    }
                }
            }
        }
        return answer;
    }

    @Override
    public String describe() {
        // Prefixes the label built at class load; a null pattern appears as "null" through string
        // concatenation.
        return label + pattern + "";
    }

    @Override
    public int getPriority() {
        return 20;
    }

    private final static String label = decode(8, decodeChars(""));

    /////////////////// string decoding ///////////////////////////////////////////////

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 12);
        return chars;
    }

    /**
     * XORs each char with s ^ key, where key is picked by position modulo 7, and returns the
     * interned string. decodeChars applies an extra XOR with 12 only to one-char input.
     */
    private static String decode(int s, char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            final char c = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 22;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 12;
            }
            chars[i] = (char) (c ^ (s ^ key));
        }
        return new String(chars).intern();
    }

}
