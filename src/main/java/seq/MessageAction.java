/*
 * A command whose perform always returns false. Its validate always throws AppException3 with the
 * decoded message followed by the command name.
 */
package seq;

public class MessageAction extends CommandBase
{

    protected MessageAction(String s, String s1)
    {
        super(s, s1);
    }

    public boolean perform()
    {
        return false;
    }


    protected void validate()
        throws AppException3
    {
        // The thrown text is the static message prefix joined directly to getName(), with no
        // separator.
        throw new AppException3(message + getName() + "");
    }

    private static final String message;

    /**
     * Only a one-character input is pre-flipped with 0x69.
     */
    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x69;
        return chars;
    }

    /**
     * Same scheme as the other string helpers: XOR with key ^ mask, where the mask cycles over
     * seven values by position. The array is changed in place and the result interned.
     */
    private static String decode(int key, char chars[])
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
            case 0:
                mask = 72;
                break;
            case 1:
                mask = 93;
                break;
            case 2:
                mask = 91;
                break;
            case 3:
                mask = 84;
                break;
            case 4:
                mask = 37;
                break;
            case 5:
                mask = 56;
                break;
            default:
                mask = 105;
                break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static 
    {
        message = decode(107, toChars(""));
    }
}
