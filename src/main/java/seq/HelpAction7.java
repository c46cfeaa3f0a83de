/*
 * A singleton menu action. When fired, it prepares itself and passes a command name, decoded once
 * at class load, to AlignmentUtils.shiftAlign. Any failure, errors included, is handed to
 * AlignIRApp.handleException instead of propagating out of actionPerformed.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class HelpAction7 extends ActionCommand2
{
    private static HelpAction7 instance;

    /**
     * Declared before the static block, so it is set before the singleton is built.
     */
    private static final String commandName = decode(89, toKeyChars(""));

    static
    {
        instance = new HelpAction7();
    }

    private HelpAction7()
    {
        super(ActionIds.HELP_7);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        prepareAction();
        try
        {
            AlignmentUtils.shiftAlign(commandName);
        }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
        }
    }

    public static HelpAction7 getInstance()
    {
        return instance;
    }

    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a chunk of exactly one character gets the extra XOR with 0x59.
        if (chars.length == 1)
            chars[0] ^= 0x59;
        return chars;
    }

    /**
     * XORs each character with key ^ mask, with the mask chosen by index mod 7. With key 89, index
     * 0 uses 89 ^ 23 = 78.
     */
    private static String decode(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
            case 0:
                mask = 23;
                break;
            case 1:
                mask = 71;
                break;
            case 2:
                mask = 120;
                break;
            case 3:
                mask = 60;
                break;
            case 4:
                mask = 73;
                break;
            case 5:
                mask = 43;
                break;
            default:
                mask = 89;
                break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
