/*
 * Help action, exposed as one shared instance, that runs prepare() and then passes a help page
 * string, decoded once at class load, to AlignmentUtils.shiftAlign. Any Throwable from that call
 * goes to AlignIRApp.handleException instead of leaving the listener.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class HelpAction5 extends ActionCommand2
{

    public HelpAction5()
    {
        super(ActionIds.HELP);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        prepare();
        try
        {
            AlignmentUtils.shiftAlign(helpPage);
        }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
        }
    }

    public static HelpAction5 getInstance()
    {
        return instance;
    }

    /**
     * Decoded once when the class initializes, so every later actionPerformed call reuses the same
     * interned string.
     */
    private static final String helpPage = decode(92, toChars(""));
    private static HelpAction5 instance = new HelpAction5();

    /**
     * Only an input of exactly one char gets the extra XOR with 0x69.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where the mask cycles through seven values by
     * position, and interns the result.
     */
    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
