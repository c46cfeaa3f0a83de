/*
 * Static string helpers for building keys, joining values with delimiters and quotes, skipping
 * spaces and splitting text. They work on their arguments alone and keep no state.
 */
package seq;

import java.lang.reflect.Array;

public class TextUtil {

    /**
     * Turns the text into a lower-case key. For example, "9A-b" with '_' gives "_a_b": every
     * non-letter, non-digit char is replaced, and so is a leading digit.
     */
    public static String normalizeKey(final String address,  final char charToReplace) {
        final int addrLength=address.length();
        final StringBuffer keyBuffer = new StringBuffer(addrLength);
        for(int i=0;i<addrLength; ++i) {
            final char currentChar = address.charAt(i);
            if(!Character.isLetterOrDigit(currentChar))
                keyBuffer.append(charToReplace);
            else if(i==0&&Character.isDigit(currentChar)) {
                keyBuffer.append(charToReplace);
            } else keyBuffer.append(Character.toLowerCase(currentChar));
        }
        return keyBuffer.toString();
    }

    /**
     * Uses reflection so primitive arrays work too; for example, int[]{1,2} gives "{1,2}". A
     * non-array argument makes Array.getLength throw IllegalArgumentException.
     */
    public static String arrayToString(final Object array) {
        final int n = Array.getLength(array);
        final StringBuffer buff = new StringBuffer((n+1)*2);
        buff.append('{');
        for(int i = 0; i < n; ++i) {
            buff.append(Array.get(array, i));
            if(i < n - 1) buff.append(',');
        }
        buff.append('}');
        return buff.toString();
    }

    /**
     * Each value is wrapped in the quote, with the delimiter only between values. An empty array
     * gives an empty result.
     */
    public static String joinQuoted(final String[] strings, final String delim, final String quote) {
        final int n = strings.length;
        final StringBuffer buff=new StringBuffer(16 * n);
        for(int i = 0; i < n; ++i) {
            buff.append(quote);
            buff.append(strings[i]);
            buff.append(quote);
            if(i+1 < n)
                buff.append(delim);
        }
        return buff.toString();
    }

    public static String joinInts(final int[] keys, final String delim, final String quote) {
        final int n = keys.length;
        final StringBuffer buff=new StringBuffer(8 * n);
        for(int i = 0; i < n; ++i) {
            buff.append(quote);
            buff.append(keys[i]);
            buff.append(quote);
            if(i+1 < n)
                buff.append(delim);
        }
        return buff.toString();
    }

    /** @return first entries of the rows, quoted and joined by the delimiter. */
    public static String joinFirstColumn(final String[][] tableToJoin,
            final String delim, final String quote){
        // Every row must have at least one element, or indexing [0] throws.
        int n = tableToJoin.length;
        final StringBuffer buff = new StringBuffer(16 * n);
        for(int i = 0; i < n; ++i) {
            buff.append(quote);
            buff.append(tableToJoin[i][0]);
            buff.append(quote);
            if(i+1 < n) buff.append(delim);
        }
        return buff.toString();
    }

    /* Return the first position in a string starting from a position that is not a space. */
    public static int skipSpaces(String nts, int pos) {
        int len = nts.length();
        // Only the ' ' char is skipped, not tabs. The result is the string length when the rest is
        // all spaces, and a pos already past the end comes back unchanged.
        while (pos < len) {
            char c = nts.charAt(pos);
            if (c == ' ')
                pos++;
            else break;
        }
        return pos;
    }
    public static String[] splitString(final String inputString, final String key){
        int pos=0;
        boolean done=false;
        ObjectList parts=new ObjectList();
        while(!done) {
            // Empty tokens are kept. For example, "a,,b" split on "," gives "a", "" and "b", and a
            // trailing "," yields a final empty token.
            int index=inputString.indexOf(key, pos);
            if(index==-1) {
                done=true;
                index=inputString.length();
            }
            final String token=inputString.substring(pos, index);
            parts.add(token);
            pos=index+key.length();
        }
        return (String []) parts.toTypedArray(new String[parts.getSize()]);
    }
}
