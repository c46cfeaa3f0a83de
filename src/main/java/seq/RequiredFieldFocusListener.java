/*
 * When the report panel's path field loses focus while its text is null, empty or only whitespace,
 * this listener shows a warning dialog, puts messages[1] into the field, and returns focus with
 * all text selected. The static initializer builds the three messages once. It splits a packed
 * string into parts, each after the first preceded by a char that holds its length, and
 * XOR-decodes each part. Index 0 of the array is the warning title, index 2 is its body, and index
 * 1 is the replacement text. focusGained does nothing.
 */
package seq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

class RequiredFieldFocusListener implements FocusListener {
    final ReportOptionsPanel panel;
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part's length is fixed here at 13. For example, that part spans indices 0 to
        // 12, the char at 13 gives the next length, and the next part starts at 14.
        char partLength = '\r';
        int position = -1;
        // Nothing is read when the packed string is empty, and the loop stops once position
        // reaches or passes its end.
        if (packedLength > 0) while (true) {
            position++;
            String value = xorDecode(37, toChars(packed.substring(position, position + partLength)));
            decoded[count++] = value;
            if ((position += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        messages = decoded;
    }

    RequiredFieldFocusListener(ReportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public void focusLost(FocusEvent event) {
        String text = this.panel.pathField.getText();
        // Null, empty and whitespace-only text all count as a missing path.
        if (text == null || text.trim().length() <= 0) {
            String title = messages[0];
            String message = messages[2];
            new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
            this.panel.pathField.setText(messages[1]);
            // Focus returns to the field, and selectAll lets the user type straight over the
            // replacement text.
            this.panel.pathField.requestFocus();
            this.panel.pathField.selectAll();
        }
    }

    /**
     * A one-char part gets an extra XOR on its only char before decoding, and longer parts pass
     * through unchanged.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }

        return chars;
    }

    /**
     * Each char is XORed with the seed XOR a key chosen by its index modulo 7, so the key pattern
     * repeats every seven chars, and the result is interned.
     */
    private static String xorDecode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 106;
                    break;
                case 4:
                    key = 58;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }

        return (new String(chars)).intern();
    }
}
