/*
 * A command that points the shared CheckReport's output at a destination given as an argument. Its
 * command name is decoded once from a constant when the class loads.
 */
package seq;

public class RedirectOutputCommand extends CommandBase
{
    protected RedirectOutputCommand(String name)
    {
        super(name7, name);
    }

    /**
     * Redirects the report output to the first argument.
     */
    @Override
    public boolean perform()
    {
        // Acts on the shared CheckReport instance rather than on a report this command creates,
        // and it returns true whatever the argument.
        CheckReport.getInstance().redirectOutput(arguments.get(0));
        return true;
    }

    /**
     * Checks the command arguments.
     * 
     * @throws AppException3
     */
    @Override
    protected void validate() throws AppException3
    {
        // Relies on checkArgCount(1) so that arguments.get(0) in perform has a value to read.
        checkArgCount(1);
    }

    private static final String name7 = decode(101, toKeyChars(""));

    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a chunk of exactly one character gets the extra XOR with 0x5b.
        if (chars.length == 1)
            chars[0] ^= 0x5b;
        return chars;
    }

    /**
     * XORs each character with key ^ mask, with the mask picked by index mod 7. With key 101,
     * index 0 uses 101 ^ 64 = 37.
     */
    private static String decode(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
            case 0:
                mask = 64;
                break;
            case 1:
                mask = 17;
                break;
            case 2:
                mask = 88;
                break;
            case 3:
                mask = 85;
                break;
            case 4:
                mask = 80;
                break;
            case 5:
                mask = 37;
                break;
            default:
                mask = 91;
                break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
