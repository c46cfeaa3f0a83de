/*
 * Clamps the start field of a ChartSettingsDialog when it loses focus, so the value stays between
 * the owner's firstIndex and lastIndex. If the text is not an integer it is left as typed, and an
 * error made of errorPrefix and the parse message is reported through AlignIRApp. errorPrefix is
 * worked out once, when the class loads, by passing a constant through decodeKey and then decode.
 */
package seq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import seq.app.AlignIRApp;

class MinBoundFocusListener implements FocusListener {

    final ChartSettingsDialog owner;

    MinBoundFocusListener(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent event) {
    }

    public void focusLost(FocusEvent event) {
        try {
            // Both checks compare the value that was first parsed, not the replaced text; with
            // firstIndex 10, typing 3 leaves "10".
            int value = Integer.parseInt(owner.startField.getText());
            if (value < owner.firstIndex) {
                owner.startField.setText(String.valueOf(owner.firstIndex));
            }
            if (value > owner.lastIndex) {
                owner.startField.setText(String.valueOf(owner.lastIndex));
            }

        } catch (NumberFormatException exception) {
            AlignIRApp.reportError(errorPrefix + exception.getMessage());
        }
    }

    /**
     * A one-char segment has that char XORed with 46 before decode runs.
     */
    private static char[] decodeKey(String enc) {
        char[] decCh = enc.toCharArray();
        if (decCh.length == 1) {
            decCh[0] = (char) (decCh[0] ^ 46);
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
                    k = 97;
                    break;
                case 1:
                    k = 118;
                    break;
                case 2:
                    k = 97;
                    break;
                case 3:
                    k = 71;
                    break;
                case 4:
                    k = 81;
                    break;
                case 5:
                    k = 82;
                    break;
                default:
                    k = 46;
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
