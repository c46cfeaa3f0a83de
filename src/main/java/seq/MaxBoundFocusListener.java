/*
 * Clamps the end field of a ChartSettingsDialog when it loses focus, so the value stays between
 * the owner's firstIndex and lastIndex. If the text is not an integer it is left as typed, and an
 * error made of errorPrefix and the parse message is reported through AlignIRApp. errorPrefix is
 * worked out once, when the class loads, by passing a constant through decodeKey and then decode.
 */
package seq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import seq.app.AlignIRApp;

class MaxBoundFocusListener implements FocusListener {

    final ChartSettingsDialog owner;

    MaxBoundFocusListener(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent event) {
    }

    public void focusLost(FocusEvent event) {
        try {
            // Both checks compare the value that was first parsed, not the replaced text; with
            // lastIndex 50, typing 70 leaves "50".
            int value = Integer.parseInt(owner.endField.getText());
            if (value > owner.lastIndex) {
                owner.endField.setText(String.valueOf(owner.lastIndex));
            }
            if (value < owner.firstIndex) {
                owner.endField.setText(String.valueOf(owner.firstIndex));
            }

        } catch (NumberFormatException exception) {
            AlignIRApp.reportError(errorPrefix + exception.getMessage());
        }
    }

    /**
     * A one-char segment has that char XORed with 33 before decode runs.
     */
    private static char[] decodeKey(String enc) {
        char[] decCh = enc.toCharArray();
        if (decCh.length == 1) {
            decCh[0] = (char) (decCh[0] ^ 33);
        }
        return decCh;
    }

    // XOR-decodes a protected string constant
    private static String decode(int ko, char[] ch) {
        // Each char is XORed in place with ko XOR a key taken by position mod 7 from a cycle of
        // seven values; the result is interned.
        int n = ch.length;
        int i = ko;
        for (int ii = 0; ii < n; ii++) {
            int k;
            switch (ii % 7) {
                case 0:
                    k = 114;
                    break;
                case 1:
                    k = 62;
                    break;
                case 2:
                    k = 125;
                    break;
                case 3:
                    k = 13;
                    break;
                case 4:
                    k = 103;
                    break;
                case 5:
                    k = 118;
                    break;
                default:
                    k = 33;
                    break;
            }
            ch[ii] = (char) (ch[ii] ^ (i^k));

        }
        return new String(ch).intern();
    }

    /**
     * Set by the static initializer, so it is ready before any focus event reaches focusLost.
     */
    private static final String errorPrefix = decode(0x31, decodeKey(""));
}
