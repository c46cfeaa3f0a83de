/*
 * Command that takes one file path argument and asks its handler to check copied files against
 * that path's parent directory, passing an empty list of names. validate checks the argument count
 * with 1, and perform reads that first argument.
 */
package seq;

import java.io.File;

public class ParentDirCheck extends CommandBase
{
    protected ParentDirCheck(String input)
    {
        super(commandName, input);
    }

    @Override
    public boolean perform()
    {
        // File.getParent gives the path without its last element, so "data/prefs.xml" yields
        // "data", while a bare "prefs.xml" yields null and null is what the handler receives.
        String prefs = arguments.get(0);
        File file = new File(prefs);
        return handler.checkCopiedFiles(new String[0], file.getParent());
    }

    @Override
    protected void validate()
        throws LoadException
    {
        checkArgCount(1);
    }

    /**
     * The command name is decoded once at class load and passed to the CommandBase constructor for
     * every instance.
     */
    private static final String commandName = decode(15, toChars(""));

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-char input gets the extra XOR with 0xb before decode runs.
        if(chars.length == 1)
        {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    /**
     * Applies an in-place XOR with key ^ mask, where the mask depends on the char's position
     * modulo 7, and then interns the string.
     */
    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
