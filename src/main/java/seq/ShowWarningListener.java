/*
 * An action listener that shows a warning dialog over the main frame, using two messages prepared
 * at class load, and then exits the application with status 98. The messages come from a static
 * initializer that splits a packed string into length-prefixed parts and runs each part through
 * xorPrepare and then xorDecode.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

class ShowWarningListener implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        JFrame frame = AlignIRApp.getMainFrame();
        new WarningDlg(frame, messages[0], messages[1], 0, false);
        // The exit call comes after the dialog is constructed, so status 98 is reached only once
        // WarningDlg's constructor returns.
        Application.exit(98);
    }

    private static final String messages[];

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        // This is the length of the first part. Each later part's length is the character right
        // after the previous part, and the pos++ at the top of the loop then steps past that
        // character.
        char partLength = '\u001e';
        int pos = -1;
        // The loop runs only for a non-empty packed string and stops once pos reaches or passes
        // its length.
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = xorDecode(18, xorPrepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    final ClientHandler2 owner;

    ShowWarningListener(ClientHandler2 handler)
    {
        owner = handler;
    }

    private static char[] xorPrepare(String s)
    {
        char[] input = s.toCharArray();
        // When the array has fewer than two characters, its first element is XORed with 0x4f.
        if(input.length < 2)
            input[0] ^= 0x4f;
        return input;
    }

    private static String xorDecode(int key, char[] input)
    {
        for(int i = 0; i < input.length; i++)
        {
            char c = input[i];
            // The mask cycles every seven characters: index i uses key 18 XORed with the constant
            // for i modulo 7.
            switch(i % 7)
            {
                case 0:
                    c ^= key ^ 0x79;
                    break;

                case 1:
                    c ^= key ^ 0x34;
                    break;

                case 2:
                    c ^= key ^ 0x31;
                    break;

                case 3:
                    c ^= key ^ 0x7d;
                    break;

                case 4:
                    c ^= key ^ 0x72;
                    break;

                case 5:
                    c ^= key ^ 0x6f;
                    break;

                case 6:
                    c ^= key ^ 0x4f;
                    break;
            }
            input[i] = c;
        }

        return (new String(input)).intern();
    }
}
