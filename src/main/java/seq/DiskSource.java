package seq;

public class DiskSource extends CommandBase
{
    protected DiskSource(String input)
    {
        super(strings[0], input);
    }

    @Override
    public boolean perform()
    {
        if(executeStep(0, strings[1]))
        {
            return handler.executeAndVerify();
        }
        return false;
    }

    @Override
    protected void validate()
        throws LoadException
    {
        verifyState();
    }

    private static final String[] strings;

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000b';
        int pos = -1;
        if (packedLength > 0) while(true)
        {
            pos++;
            String part = decode(81, toChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if((pos += partLength) >= packedLength)
            {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
