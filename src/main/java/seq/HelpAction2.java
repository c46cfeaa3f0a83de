/*
 * Shared help action: actionPerformed starts the action, then passes the decoded command string to
 * AlignDialog.showDialog. Any Throwable is handed to AlignIRApp.handleException. The only instance
 * comes from getInstance, because the constructor is private.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class HelpAction2 extends ActionCommand2 {


    /**
     * Static blocks run in textual order, so command is assigned here before the later block
     * creates instance.
     */
    static 
    {
        command = decode(18, toChars(""));
    }

    private HelpAction2()
    {
        super(ActionIds.HELP);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        startAction();
        try
        {
            AlignDialog.showDialog(command);
        }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
            return;
        }
    }

    public static HelpAction2 getInstance()
    {
        return instance;
    }

    /**
     * Only a one-character input is pre-flipped with 0x79 before decode runs.
     */
    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x79;
        return chars;
    }

    /**
     * Each character is XORed, in place, with the key XORed with a mask picked by its position
     * modulo 7, so the masks repeat every seven characters. The result is interned.
     */
    private static String decode(int key, char chars[])
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
            case 0:
                mask = 102;
                break;
            case 1:
                mask = 5;
                break;
            case 2:
                mask = 107;
                break;
            case 3:
                mask = 116;
                break;
            case 4:
                mask = 126;
                break;
            case 5:
                mask = 111;
                break;
            default:
                mask = 121;
                break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static 
    {
        instance = new HelpAction2();
    }

    private static final String command;
    private static HelpAction2 instance;

}
