/*
 * Runs a search configured through a modal options dialog, unless the current view is an
 * AppSettings. actionPerformed calls showOptionsDialog. That method opens an InputOptionsDialog on
 * the active panel's frame and copies the dialog's text, direction, scope, case flag and search
 * flags into the inherited search settings. actionPerformed then turns wrapping off and calls
 * doSearch. A StatusException from the dialog path either ends the action or falls through to a
 * status message. The single instance is created by the static initializer after the message table
 * is built.
 */
package seq;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.InputOptionsDialog;

public class OptionsAction extends SearchCommand
{
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        int[] i = SearchCommand.getGuard();
        if (!(currentView() instanceof AppSettings))
        {
            try
            {
                showOptionsDialog();
                // Wrapping is switched off before every search started here, whatever its earlier
                // value.
                setWrapSearch(false);
                doSearch();
                return;
            }
            catch (StatusException error1)
            {
                // With a non-null guard, a StatusException ends the action quietly. With a null
                // guard it reaches the status message below, as an AppSettings view does.
                if (i != null)
                    return;
            }
        }
        AlignIRApp.getStatusMessageInterface().showMessage(messages5[0], 3);
    }

    private OptionsAction() {
        super(ActionIds.OPTIONS);
    }

    public static OptionsAction getInstance()
    {
        return instance;
    }

    /**
     * Returns normally only when the dialog reports isModeZero and the guard from getGuard is
     * non-null. Every other outcome throws a StatusException with the second message, and when
     * isModeZero holds the settings have already been copied by then.
     */
    private void showOptionsDialog()
            throws StatusException
    {
        AbstractDataPanel abstractdatapanel = AlignIRApp.getActivePanel();
        Frame frame = abstractdatapanel.findFrame();
        int[] i = SearchCommand.getGuard();
        InputOptionsDialog
                dialog = new InputOptionsDialog(frame, abstractdatapanel);
        dialog.show();
        if (dialog.isModeZero())
        {
            setSearchText(dialog.getInputText());
            setDirection(dialog.getMode());
            setScope(dialog.getSelectedIndex());
            setCaseSensitive(dialog.getCheckDefault());
            setSearchFlags(dialog.getSelectedValue());
            if (i != null)
                return;
        }

        throw new StatusException(
                OptionsAction.messages5[1]
        );
    }

    private static final String messages5[];
    /**
     * Entries are stored back to back, each prefixed by one char giving its length, and the first
     * length comes from chunkLength. Tracing with the initial '4' (52): offset goes from -1 to 0,
     * chars 0 to 51 are decoded, and offset becomes 52. The char at 52 is the next length, which
     * the next offset++ skips.
     */
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '4';
        int offset = -1;
        if (dataLength > 0) while (true)
        {
            offset++;
            String value = decode(18, toChars(data.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(offset);
        }
        messages5 = decoded;
    }
    /**
     * Declared after the messages5 block, so static initialization has filled messages5 before the
     * constructor runs.
     */
    private static OptionsAction instance = new OptionsAction();

    /**
     * Only a one-char string is altered, by XOR with 8 on its single char; longer strings pass
     * through unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 8;
        return chars;
    }

    // Decodes one entry of the string table
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (true)
        {
            if (length <= index)
                return new String(chars).intern();
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 8;
                    break;
            }
            // Works in place on the given array: each char is XORed with key ^ mask, where mask
            // cycles through seven values by index % 7. For example, index 9 gives 9 % 7 = 2 and
            // mask 98, and with key 18 the char is XORed with 18 ^ 98 = 112. The result is
            // interned.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
    }
}
