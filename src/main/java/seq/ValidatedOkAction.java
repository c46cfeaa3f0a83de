/*
 * Validates the ChartSettingsDialog's fields when OK is pressed. Only if every check passes does
 * it set the dialog's changed flag, save its settings and dispose it. validate runs its checks in
 * a fixed order and stops at the first failure: it shows a WarningDlg on the main frame and
 * returns false, which leaves the dialog open. Some failures also focus and select the offending
 * text field. checkRange adds the interval constraints that apply only when direct mode and second
 * mode are both selected.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

/**
 * OK action for the dialog: validates the input before committing.
 * A failed check shows a warning and leaves the dialog open.
 */
class ValidatedOkAction extends AbstractAction {

    final ChartSettingsDialog dialog;

    ///////////////////////////////////////////////////////////////////////////
    //  checkRange
    ///////////////////////////////////////////////////////////////////////////

    /**
     * When both the direct mode and the second mode are selected, checks the
     * interval size against the distances to the sequence ends (for the
     * clamped sides) and against the offset field.
     */
    private boolean checkRange(int m, int n, int nInterval) {
        // Outside the combination of direct and second mode there is nothing to check, so the
        // range passes.
        if (!dialog.directRadio.isSelected() || !dialog.modeSecondRadio.isSelected())
            return true;

        int range = Integer.parseInt(dialog.offsetField.getText());
        // diff0 is the distance from firstIndex up to m, and diff1 is the distance from n up to
        // lastIndex. For example, firstIndex 1 and m 10 give diff0 9, so a clamped start fails for
        // nInterval 10.
        int diff0 = m - dialog.firstIndex;
        int diff1 = dialog.lastIndex - n;

        String dlgTitle = strings[8];
        String dlgMessage = strings[17];
        boolean error = false;

        // Each clamp checkbox enables the test for its own side; both sides may fail, but only one
        // warning is shown.
        if (dialog.clampStartCheck.isSelected() && diff0 < nInterval)
            error = true;
        if (dialog.clampEndCheck.isSelected() && diff1 < nInterval)
            error = true;

        if (error) {
            new WarningDlg(AlignIRApp.getMainFrame(), dlgTitle,
                dlgMessage + strings[11],
                0, false);
            return false;
        }
        // The offset field is reached only once the clamp tests pass; for example, an offset of 5
        // with nInterval 8 fails.
        if (range < nInterval) {
            new WarningDlg(AlignIRApp.getMainFrame(), dlgTitle,
                dlgMessage + strings[12],
                0, false);
            return false;
        }
        return true;
    }

    //-----------------------------------------------
    private boolean validate() {
        // start must not exceed end; for example, start 20 with end 10 fails here, before any size
        // is read.
        int start = Integer.parseInt (dialog.startField.getText());
        int end = Integer.parseInt (dialog.endField.getText());
        if (start > end) {
            new WarningDlg(AlignIRApp.getMainFrame(),
                strings[16],
                strings[1],
                0, false);
            dialog.startField.requestFocus();
            dialog.startField.selectAll();
            return false;
        }
        int startSize = ((Integer)dialog.startSize.getValue ()).intValue ();
        // startSize may not exceed the inclusive count of the index span. Because of the abs,
        // firstIndex 5 with lastIndex 1 still gives 4 + 1 = 5, whichever way round the indices
        // are.
        if (startSize > (Math.abs(dialog.lastIndex - dialog.firstIndex) + 1)) {
            new WarningDlg(AlignIRApp.getMainFrame(),
               strings[15],
               strings[7],
               0, false);
            return false;
        }
        int endSize = ((Integer)dialog.endSize.getValue ()).intValue ();
        // endSize is bounded by the inclusive length of start..end; for example, start 3 and end 7
        // allow up to 5.
        if (endSize > (end - start + 1)) {
            new WarningDlg(AlignIRApp.getMainFrame(),
               strings[18],
               strings[13],
               0, false);
            dialog.startField.requestFocus();
            dialog.startField.selectAll();
            return false;
        }
        // checkRange receives start, end and startSize as its m, n and nInterval.
        if (!checkRange(start, end, startSize)) return false;
        // The three validateRange calls short-circuit, so a later pair is checked only when the
        // earlier ones pass. secondaryEnd is passed as the first argument and secondaryStart as
        // the second.
        if (dialog.validateRange (dialog.startSize, dialog.endSize, strings[9]) &&
            dialog.validateRange (dialog.startMargin, dialog.endMargin, strings[2]) &&
            dialog.validateRange (dialog.secondaryEnd, dialog.secondaryStart, strings[6])){
            if(dialog.directRadio.isSelected()) {
                if(dialog.repeatCheck.isSelected()) {
                    // With direct mode and repeat both on, end - start (not the inclusive length)
                    // must reach the app's repeat threshold. For example, a threshold of 10
                    // rejects start 1, end 10, since 9 < 10.
                    if (end - start < AlignIRApp.o().getRepeatThreshold()){
                        new WarningDlg(AlignIRApp.getMainFrame(),
                            strings[4],
                            strings[0],
                            0, false);
                        return false;
                    }
                }
            }
            if(dialog.reverseRadio.isSelected()) {
                String value = dialog.paramC.getText();
                int Cvalue = Integer.parseInt(value);
                value = dialog.paramD.getText();
                int Dvalue = Integer.parseInt(value);
                // In reverse mode paramD must not exceed paramC; equal values pass.
                if (Dvalue > Cvalue) {
                    new WarningDlg(AlignIRApp.getMainFrame(),
                        strings[3],
                        strings[10],
                        0, false);
                    dialog.paramD.requestFocus();
                    dialog.paramD.selectAll();
                    return false;
                }
            }
            // start - 1 and end - 1 are passed to mapPosition, and the inclusive span of the
            // mapped values must hold at least endSize. For example, mapped values 100 and 104
            // allow an endSize of up to 5.
            int startBase = dialog.sequence.mapPosition(start - 1);
            int endBase = dialog.sequence.mapPosition(end - 1);
            if (endBase - startBase + 1 < endSize) {
                new WarningDlg(AlignIRApp.getMainFrame(),
                    strings[5],
                    strings[14],
                    0, false);
                dialog.startField.requestFocus();
                dialog.startField.selectAll();
                return false;
            }
            // The diagram's own validateInput has the final say, and its result becomes validate's
            // result.
            return dialog.diagram.validateInput();
        }
        return false;
    }

    //===============================================================
    ValidatedOkAction (ChartSettingsDialog dlg){
        super ();
        dialog = dlg;
    }

    //-----------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!validate ())
            return;
        // changed is set only after validate succeeds, and before saveSettings and dispose run.
        dialog.changed = true;
        dialog.saveSettings ();
        dialog.dispose ();
    }


///////////////////=========== String Hiding BOILERPLATE ==========\\\\\\\\\\\\\\\\\\\
    private static final String[] strings;
    static{
        String[] s = new String[19];
        int si = 0;
        String code = "";
        int l = code.length();
        char j = 'k';
        int i = -1;
        // The outer loop decodes chunks of the first block with key 62, each chunk's length taken
        // from the char that follows the previous chunk. When the first block runs out, the inner
        // loop switches to a second block decoded with key 51 and stops when that block runs out.
        if (l > 0) outer:
        while (true) {
            int k = 62;
            i++;
            String part = code.substring(i, i + j);
            boolean secondBlock = false;
            while (true) {
                s[si++] = decode(k, mask(part));
                i += j;
                if (i < l) {
                    j = code.charAt(i);
                    if (!secondBlock)
                        continue outer;
                } else {
                    if (secondBlock)
                        break outer;
                    // switch to the second encoded block
                    code = "";
                    l = code.length();
                    j = 'V';
                    i = -1;
                }
                k = 51;
                i++;
                part = code.substring(i, i + j);
                secondBlock = true;
            }
        }
        strings = s;
    }

    private static char[] mask(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

    private static String decode(int k, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int z;
            switch (i % 7) {
                case 0: z = 9;
                        break;
                case 1: z = 98;
                        break;
                case 2: z = 36;
                        break;
                case 3: z = 9;
                        break;
                case 4: z = 79;
                        break;
                case 5: z = 59;
                        break;
                default: z = 52;
                        break;
            }
            // Each char is XORed with k ^ z, where z cycles through seven constants by position.
            cs[i] = (char) (cs[i] ^ (k ^ z));
        }
        return new String(cs).intern();
    }
}
