/*
 * Swing action that confirms the choice made in a ReplaceDialog. Depending on the dialog's match
 * mode, it opens the selected recent-file entry, runs the export action or runs the alignment
 * action, and it disposes the dialog before each one. Warnings go through WarningDlg, using
 * messages from the static strings table, which the static initializer fills once through prepare
 * and decode. A suspended state read from SettingsPanelBase lets the labeled block stop after the
 * first action that ran. The case checkbox step after the block runs on every path that does not
 * return early.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.commondialogs.WarningDlg;

class ConfirmAction4 extends AbstractAction
{
    /**
     * Keeps the dialog so that actionPerformed can read its mode, list, checkbox and model, and
     * can dispose it.
     */
    ConfirmAction4(ReplaceDialog rd) {
        owner = rd;
    }
    
    @Override
    public void actionPerformed(ActionEvent actionevent) {        
        // Read once before any action runs; when true, each branch that fires breaks out of the
        // labeled block, and when false, control falls through to the later branches, so a
        // recent-file confirm also reaches the export check and the alignment action.
        boolean f = SettingsPanelBase.isSuspended();
        String mode = owner.matchMode;
        done:
        {
            // The mode is compared by reference, which works with table entries because decode
            // interns each one.
            if(mode == strings[4])
            {
                if(owner.matchList.isSelectionEmpty())
                {
                   showWarning(strings[1], strings[0]);
                   return;
                }
                // The selected list value is cast to RecentFileAction, so the list must hold only
                // such entries.
                RecentFileAction recentfileaction = (RecentFileAction)owner.matchList.getSelectedValue();
                if(!recentfileaction.isOpenable())
                {
                    showWarning(strings[5], strings[3]);
                    return;
                }
                // The dialog is disposed before the chosen action runs, and the dialog itself is
                // the event source.
                owner.dispose();
                recentfileaction.actionPerformed(new ActionEvent(owner, 0, ""));
                if(f)
                    break done;
            }
            if(owner.matchMode == strings[2])
            {
                owner.dispose();
                ExportAction4.getInstance().actionPerformed(new ActionEvent(owner, 0, ""));
                if(f)
                    break done;
            }
            owner.dispose();
            AlignmentAction3.getInstance().actionPerformed(new ActionEvent(owner, 0, ""));
        }
        // Reached after the labeled block finishes or breaks, but not after either warning return.
        if(owner.caseCheckBox.isSelected())
            owner.model.setSelectedIndex(4);
    }

    /**
     * Shows a WarningDlg owned by the dialog, with the two given table strings.
     */
    private void showWarning(String s, String s1)
    {
        new WarningDlg(owner, s, s1, 0, false);
    }

    /**
     * Flips the bits of a one-char input with a fixed mask; longer inputs pass through unchanged.
     */
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x7f;
        return chars;
    }

    // decodes a string stored in encoded form
    private static String decode(int seed, char[] chars)
    {
        // Each char is XORed with the seed XOR a key picked by its index mod 7, so the key pattern
        // repeats every seven chars; the result is interned so that callers can compare it with
        // ==.
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
            case 0:
                key = 36;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 19;
                break;
            case 3:
                key = 119;
                break;
            case 4:
                key = 27;
                break;
            case 5:
                key = 96;
                break;
            default:
                key = 127;
                break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
    
    final ReplaceDialog owner;
    private static final String strings[];
    
    // the message strings are stored encoded and decoded once here
    static 
    {
        // Six slots filled in order from two sources; a loop runs only when its source length is
        // above zero; the first chunk is 66 chars from index 0, then the char at index 66 gives
        // the length of the chunk that starts at 67, and so on.
        String s12[] = new String[6];
        int j = 0;
        String s = "";
        int length = "".length();
        char c = 'B';
        int i = -1;
        if (length > 0) while(true)
        {
            i++;
            s12[j++] = decode(23, prepare(s.substring(i, i + c)));
            if((i += c) >= length)
                break;
            c = s.charAt(i);
        }

        String s1 = "";
        int length1 = "".length();
        char c1 = '\026';
        int k = -1;
        if (length1 > 0) while(true)
        {
            k++;
            s12[j++] = decode(77, prepare(s1.substring(k, k + c1)));
            if((k += c1) >= length1)
                break;
            c1 = s1.charAt(k);
        }

        strings = s12;
    }
}
