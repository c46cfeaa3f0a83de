/*
 * Provides one shared action that asks the user for a whole number through a NumberEntryDialog. If
 * the dialog is not cancelled, it passes the number, the current sequence and that sequence's
 * present offset to EditOpFactory.applyOffset. Any exception from the dialog or the edit is
 * reported through Application.reportError under a fixed title.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.NumberEntryDialog;

public class AlignAction10 extends BaseAction {

    /**
     * Computed once when the class loads: prepareChars and decodeString rewrite the literal's
     * characters, and the result is interned.
     */
    private static final String errorTitle = decodeString(109, prepareChars(""));

    private static AlignAction10 instance = new AlignAction10();

    private AlignAction10() {
        super(ActionIds.ALIGN_ACTION_10);
    }

    @Override
    protected void performAction(ActionEvent actionevent) {
        try {
            NumberEntryDialog dialog = new NumberEntryDialog();
            dialog.show();
            if (!dialog.isCancelled()) {
                applyAlignment(dialog.getValue());
            }
        }
        catch (Exception ex) {
            Application.reportError(ex, errorTitle, null);
        }
    }

    public void applyAlignment(int amount){
        // Works on whichever sequence AlignIRApp reports as current when the call is made, and
        // passes its existing offset along with the requested amount.
        Sequence s = AlignIRApp.getInstance().getCurrentSequence();
        int off = s.getOffset();
        EditOpFactory.applyOffset(s.getDocument(), s, off, amount);
    }

    public static AlignAction10 getInstance() {
        return instance;
    }

    private static char[] prepareChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) c[0] ^= 'b';
        return c;
    }

    private static String decodeString(int seed, char[] in) {
        for (int i = 0, length = in.length; i < length; i++) {
            // Each char is XORed with seed ^ k, where k is one of seven constants picked by i % 7;
            // for seed 109 at i = 0 the mask is 109 ^ 103 = 10, and i = 7 reuses that mask.
            in[i] = (char) (in[i] ^ (seed ^ (i % 7 == 0 ? 103 : (i % 7 == 1 ? 91 : (i % 7 == 2 ? 53 : (i % 7 == 3 ? 89 : (i % 7 == 4 ? 110 : (i % 7 == 5 ? 24 : 98))))))));
        }

        return (new String(in)).intern();
    }

}
