/*
 * Provides a checkable application action, exposed as one shared instance, whose label and
 * description come from a string table decoded once in the static initializer. The decoded table
 * must be assigned before the instance is built, because the constructor reads entries 1 and 0
 * from it. toChars and decode turn each packed segment into an interned string.
 */
package seq;

public class DefaultOptions extends BaseAction2
{
    private static DefaultOptions instance;

    private DefaultOptions()
    {
        // The action starts out checkable, so menus or buttons bound to it keep a selected state.
        super(ActionIds.DEFAULT_OPTIONS);
        setCheckable(true);
        label = strings[1];
        description = strings[0];
    }

    public static DefaultOptions getInstance()
    {
        return instance;
    }

    private static final String[] strings;

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\'';
        int pos = -1;
        // Each decoded segment is followed by one char giving the length of the next segment, and
        // partLength supplies the first segment's length; pos++ steps past that length char before
        // each substring is taken.
        if (packedLength > 0) while(true)
        {
            pos++;
            String part = decode(86, toChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if((pos += partLength) >= packedLength)
            {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
        // the instance is created only after the strings it reads are decoded
        instance = new DefaultOptions();
    }

    /**
     * Only a single-char segment gets this extra XOR with a fixed constant, applied before
     * decode's per-position XOR.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, and the mask repeats every 7 positions; for example,
     * position 8 uses the case 8 % 7 = 1 mask. The array is changed in place, and the result is
     * interned.
     */
    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
