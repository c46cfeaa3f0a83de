/*
 * Confirms a ReportDialog: marks it accepted, has it gather the current selection, and disposes
 * it. When the dialog reports no selection, a warning owned by the parent dialog is shown. The
 * dialog then stays open unless ReportDialog's shared ids are set, in which case it closes anyway.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.commondialogs.WarningDlg;

/**
 * OK button handler of the report dialog.
 */
class SubmitAction extends AbstractAction {

    ReportDialog parent;
    final ReportDialog dialog;

    //===============================================================
    public SubmitAction(ReportDialog dialog2, ReportDialog parent2)  {
        super();
        dialog = dialog2;
        parent = parent2;
    }
        //-----------------------------------------------
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Read once up front; a non-null shared id set lets an empty selection still close the
        // dialog.
        boolean onlyInsert = ReportDialog.getSharedIds() != null;
        dialog.accepted = true;
        // accepted is set to true before the selection check, so it stays true even when the
        // dialog is left open after the warning.
        dialog.collectSelection();
        if(!dialog.hasSelection()) {
            new WarningDlg(parent,
                strings[1],
                strings[0],
                0, false);
            if(!onlyInsert)
                return;
        }
        dialog.dispose();
    }

    ///////////////////=========== String Hiding BOILERPLATE ==========\\\\\\\\\\\\\\\\\\\

    private static final String[] strings;

    static{
        String[] s = new String[2];
        int si = 0;
        String code = "";
        int l = code.length();
        char j = '\u0089';
        int i = -1;
        if (l > 0) while (true) {
            i++;
            // Decodes a chunk of j chars with key 80. The char right after the chunk gives the
            // next chunk's length, and the i++ at the top of the loop skips past it.
            s[si++] = decode(80, mask(code.substring(i, i + j)));
            if ((i += j) >= l) break;
            j = code.charAt(i);
        }
        strings = s;
    }

    private static char[] mask(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x2b;
        }
        return cs;
    }

    private static String decode(int k, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int z;
            switch (i % 7) {
                case 0: z = 19;
                        break;
                case 1: z = 39;
                        break;
                case 2: z = 113;
                        break;
                case 3: z = 71;
                        break;
                case 4: z = 115;
                        break;
                case 5: z = 19;
                        break;
                default: z = 43;
                        break;
            }
            // Each char is XORed with k ^ z, where z cycles through seven constants by position,
            // so applying the same step twice restores the input.
            cs[i] = (char) (cs[i] ^ (k ^ z));
        }
        return new String(cs).intern();
    }
}
